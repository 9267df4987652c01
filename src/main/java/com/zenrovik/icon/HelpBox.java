package com.zenrovik.icon;

/**
 * Handle Help|Display user manual: shows help/manual.html as AboutBox shows its page.
 */

class HelpBox extends AboutBox {

	HelpBox() {
		super(Bar.PRODUCT + " user manual", "help/manual.html");
	}
}
