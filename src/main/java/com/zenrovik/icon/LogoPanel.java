/*
 * A lowered-bevel panel holding a SpinLogo, always reporting ToolBar.DIM as its preferred size.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class LogoPanel extends JPanel {

	LogoPanel() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createLoweredBevelBorder());
		add(new SpinLogo(),BorderLayout.CENTER);
	}
	
	public Dimension getPreferredSize() {
		return ToolBar.DIM;
	}	

}
