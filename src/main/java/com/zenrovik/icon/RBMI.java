/*
 * A radio-button menu item that carries an integer position, pos.
 */
package com.zenrovik.icon;

import javax.swing.JRadioButtonMenuItem;

class RBMI  extends JRadioButtonMenuItem {
	RBMI(int pos, String str) {
		super(str);
		this.pos = pos;
	}
	int pos;
}
