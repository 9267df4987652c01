/*
 * Offers three ways to set the background colour. Two of them only put Status into a click mode,
 * so the next click on the palette or on the image picks the colour. The third opens a colour
 * chooser and applies the result at once.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JMenu;

class BackMenu extends JMenu implements ActionListener {
   BackMenu() {
      super("  Background  ");
      setMnemonic('B');
      add(IPUtils.getMI(BACK_PALETTE, this, 'P'));
      add(IPUtils.getMI(BACK, this, 'Z'));
      add(IPUtils.getMI(CLICK, this, 'I'));
   }
    
   public void actionPerformed(ActionEvent e) {
      Status.clear();
      String comm = e.getActionCommand();
      if(comm == CLICK)
	 Status.set("Click on the image color to be the " + 
	    "background color", Status.CLICK_BACK);
      else
      if(comm == BACK) {
         Bar.handle.repaint();
         Color selcol = 
	    JColorChooser.showDialog(Bar.handle, BACK,
	       IconPainter.backcol);
	 // Cancelling the chooser returns null and leaves the background as it was.
	 if(selcol == null) return;

	 // After the colour is reset, the crosshair state is reset and the grid is repainted, so the
	 // new background shows.
	 IconPainter.resetBack(selcol);

	 CrissCross.reset();

	 // redraw grid area
	 Grid.handle.repaint();
      }
      else
      if(comm == BACK_PALETTE)
	 Status.set("Click on the palette color to be " +
	    "the background", Status.BACK_PALETTE);
   }

   String BACK = "Customize background color";
   String CLICK = "Choose background color from curent image";
   String BACK_PALETTE = "Choose background from palette";
}
