package com.zenrovik.icon;

import com.sun.java.swing.JPanel;

import java.awt.Dimension;
import java.awt.Graphics;

final class BackPanel  extends JPanel {
	/**
	 * Fills the whole panel before any children paint.
	 */
	public void paintComponent(Graphics g) {
			// paint background frame
			g.setColor(Pic.framecol);
			Dimension d = getSize();
			g.fillRect(0, 0, d.width, d.height);
	}
            
 }
