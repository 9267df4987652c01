/*
 * A JLabel preset to the shared message font and black text.
 */
package com.zenrovik.icon;

import java.awt.Color;

import javax.swing.JLabel;

class JSOLabel extends JLabel {

	JSOLabel(String text) {
		super(text);
		setFont(SysProps.MSG_FONT);
		setForeground(Color.black);
	}
}
