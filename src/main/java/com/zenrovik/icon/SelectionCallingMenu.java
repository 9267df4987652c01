package com.zenrovik.icon;

/**
 * Menu that reports itself to the Selector given when it was built.
 */
class SelectionCallingMenu  extends SelectionMenu {

	SelectionCallingMenu(String title, String base, String prefix, Selector sel) {
				super(title, base, prefix);
				selector = sel;
	}
	void makeCallBack() {
		selector.callBack(this);
	}
	
	Selector selector;
}
