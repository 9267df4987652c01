/*
 * A SelectionMenu holding a Selector, to which makeCallBack passes this menu.
 */
package com.zenrovik.icon;

class SelectionCallingMenu  extends SelectionMenu {

	SelectionCallingMenu(String title, String choice0, String choice1, Selector sel) {
				super(title, choice0, choice1);
				selector = sel;
	}
	void makeCallBack() {
		selector.callBack(this);
	}
	
	Selector selector;
}
