/*
 * Draws each list cell with this one opaque label, reset for every call: the text comes from the
 * value's toString, and selected cells are dark grey with cyan text while the rest are white with
 * black text. Every cell reports OptionsBox.DIM as its size.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class OBRenderer extends JLabel implements ListCellRenderer {
	
	public OBRenderer() {
		// A JLabel is transparent by default, so without this the background colours would not
		// paint.
		setOpaque(true);
	}
	
    public Component getListCellRendererComponent
        (JList list, Object value, int index,boolean isSelected, boolean cellHasFocus) {
		// The value must not be null, since toString is called on it directly.
		setText(value.toString());
		setBackground(isSelected?Color.darkGray:Color.white);
		setForeground(isSelected?Color.cyan:Color.black);
		return this;	
	}
	
	public Dimension getPreferredSize() {
		return OptionsBox.DIM;
	}
	
	
}
