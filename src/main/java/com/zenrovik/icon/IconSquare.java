package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Colored square icon, drawn at runtime, for option buttons
 */
class IconSquare implements Icon {
	
	final static int DIM = 14;
	final static int INSET = 5;
	
	Color col;
	IconSquare(Color c) { col = c; }
	public int getIconHeight() { return DIM; }
	public int getIconWidth() { return DIM+INSET; }
	
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(col);
		// The square is drawn INSET pixels right of the given x. getIconWidth adds those 5 pixels.
		g.fillRect(x+INSET, y, DIM, DIM); // square dim
		g.setColor(col.darker());
		// DIM-1 keeps the outline inside the filled square.
		g.drawRect(x+INSET, y, DIM-1, DIM-1);
	}
	
}
