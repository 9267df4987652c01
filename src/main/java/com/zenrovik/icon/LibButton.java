/*
 * A button using the message font and, by default, the cy_dot.gif icon. Its background darkens
 * while an enabled button is under the pointer and goes back to the stored colour on exit or when
 * the button is disabled.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;

class LibButton extends JButton  {
	
	/**
	 * Taken in the constructor before any hover, so it is the colour to return to.
	 */
	Color orig;

	LibButton(String text) {
		this(text,"cy_dot.gif");
	}
	
	LibButton(String text,String icon) {
		super(text);
		setFont(SysProps.MSG_FONT);
		setOpaque(true);
		orig = getBackground();
		if (icon != null) setIcon(new ImageIcon(IPUtils.getIPURL(icon)));
		addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				if (isEnabled()) {
					setBackground(orig.darker());
					repaint();
					return;
				}
			}
			public void mouseExited(MouseEvent e) {
				if (isEnabled()) {			
					setBackground(orig);
					repaint();
					return;
				}
			}
		});
	}
	
	public void setEnabled(boolean flag) {
		// mouseExited skips disabled buttons, so without this a button disabled while hovered
		// would stay dark.
		if (flag == false) setBackground(orig);
		super.setEnabled(flag); 
	}	
}
