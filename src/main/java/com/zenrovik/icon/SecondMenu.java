/*
 * Offers four ways to set the second color, Palette.targcol: three put Status into a mode whose
 * prompt tells the user to click a palette or image color, and the fourth edits it in a color
 * chooser.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JColorChooser;
import javax.swing.JMenu;

class SecondMenu  extends JMenu implements ActionListener {

 	SecondMenu() {
		super("  Second  ");
		setMnemonic(KeyEvent.VK_S);
		add(IPUtils.getMI(CHOOSE_SECOND, this, KeyEvent.VK_P));
		add(IPUtils.getMI(SECOND, this, KeyEvent.VK_Z));
		add(IPUtils.getMI(CLICK, this, KeyEvent.VK_I));
		add(IPUtils.getMI(SECOND_REPLACE, this, KeyEvent.VK_R));
	}

	public void actionPerformed(ActionEvent ev) {

       // Any earlier status mode is cleared before the new choice is applied.
       Status.clear();

		String arg = ev.getActionCommand();


		if (arg == SECOND_REPLACE)
    			Status.set("Click on the palette color to replace with second", Status.SECOND_REPLACE);
      	else if (arg == CLICK)
      			 Status.set("Click on the image color to be the second color", Status.CLICK_SECOND);
    	else if (arg == CHOOSE_SECOND)
    			 Status.set("Click on the palette color to be the second color", Status.CHOOSE_SECOND);
    	else if (arg == SECOND) {
    			Bar.handle.repaint();
    			Color chosen = JColorChooser.showDialog(Bar.handle, SECOND, new Color(Palette.targcol));
    			// A null result means the dialog was cancelled and the color is kept; otherwise
    			// the packed ARGB value is stored and InfoBar refreshed.
    			if (chosen != null) {
    				Palette.targcol = chosen.getRGB();
    				InfoBar.set();
    			}
			}
	}

	String SECOND = "Customize second color";
 	String CLICK = "Choose second color from curent image";
	String CHOOSE_SECOND = "Choose second color from palette";
	String SECOND_REPLACE = "Replace a palette color wih second color";
}
