package com.zenrovik.icon;

/**
 * Radio menu of two choices: state 0 is the first, state 1 (yes) the second. A pick by the user
 * reaches makeCallBack; setState from code does not.
 */
class SelectionMenu extends MultiSelectionMenu implements MultiSelector {

	SelectionMenu(String title, String choice0, String choice1) {
		super(title, new String[] {choice0, choice1}, null);
		setMultiSelector(this);
	}

	boolean isYes() {
		return getState() == 1;
	}

	void setState(boolean yes) {
		setState(yes ? 1 : 0);
	}

	public void multiCallBack(MultiSelectionMenu msm, int val) {
		makeCallBack();
	}

	/** Nothing to do here; SelectionCallingMenu passes the pick on to its Selector. */
	void makeCallBack() {
	}
}
