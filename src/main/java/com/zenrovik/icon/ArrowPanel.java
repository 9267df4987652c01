/*
 * Builds the 4 by 3 button grid that moves, rotates, erases or resizes the image being edited. A
 * spacer and eleven buttons fill the twelve cells in the order they are added. Shift and rotate
 * buttons change the shared offsets in IPLib and then repaint the transformed image. Erase and
 * whole-image shift first save an undo copy. Resize and grid only toggle their popup menus.
 */
package com.zenrovik.icon;

import javax.swing.JButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class ArrowPanel extends JPanel implements ActionListener {
   ArrowPanel() {
      handle = this;
      setBorder(BorderFactory.createEtchedBorder());
      setLayout(new GridLayout(4, 3));
      // Fills the top-left cell. Without it every later button would move one place in the grid.
      add(new Dummy(DIM, true));

      up = getButton("up.gif", "Shift up");
      up.setRepeat(true);
      add(up);
      quarter = getButton("quarter.gif", 
	 "Rotate by 45 degrees");
      add(quarter);

      left = getButton("left.gif", "Shift left");
      left.setRepeat(true);
      add(left);

      cross = getButton("cross.gif", "Undo shift & rotate");
      add(cross);

      right = getButton("right.gif", "Shift right");
      right.setRepeat(true);
      add(right);

      segment = getButton("segment.gif", 
	 "Rotate by 15 degrees");
      add(segment);

      down = getButton("down.gif", "Shift down");
      down.setRepeat(true);
      add(down);

      whole = getButton("whole.gif", "Shift entire image");
      add(whole);

      erase = getButton("erase.gif", "Erase entire image");
      add(erase);

      grid = getButton("grid.gif", "Set grid square size");
      add(grid);

      resize = getButton("resize.gif", "Resize the image");
      add(resize);
   }

   public void actionPerformed(ActionEvent e) {
      // Every button, including resize and grid, does nothing but show a message until there is a
      // transformed image.
      if(IconPainter.transimg == null) {
         new IPZap("There is nothing to be moved");
         return;
      }

      PopupOptions.hideIt();
      SwingToolButton m = (SwingToolButton) e.getSource();
      if(m == left) IPLib.xshift--;
      else
      if(m == right) IPLib.xshift++;
      else
      if(m == up) IPLib.yshift--;
      else
      if(m == down) IPLib.yshift++;
      else
      if(m == quarter) IPLib.rotation += Math.PI / 4.0f;
      else
      if(m == segment) IPLib.rotation += Math.PI / 12.0f;
      else
      if(m == cross) {
         IPLib.xshift = 0;
	 IPLib.yshift = 0;
	 IPLib.rotation = 0.0;
      }

      if(m == erase) {
         IconPainter.createUndoBuffer();
         IconPainter.undone = true;
         // The current image is copied to undo before it is cleared, so the erase can be undone.
         IPUtils.copy(IconPainter.curr, IconPainter.undo);
	 IPUtils.clearAll();
	 IconPainter.refreshAll();
	 Status.clear();
      }
      else
      if(m == whole) {
         IconPainter.createUndoBuffer();
         // Copies the whole original into the floating transformed image, then paints curr and
         // orig with the background colour. The entire picture can then be shifted over an empty
         // canvas.
         IconPainter.startAdd();
         IPUtils.copy(IconPainter.orig, 
	    IconPainter.transimg);
         IPUtils.copy(IconPainter.orig, IconPainter.undo);
         IconPainter.undone = true;
	 Graphics g = IconPainter.curr.createGraphics();
	 g.setColor(IconPainter.backcol);
	 g.fillRect(0, 0, IconPainter.cols, 
	    IconPainter.rows);
	 Graphics g2 = IconPainter.orig.createGraphics();
	 g2.setColor(IconPainter.backcol);
	 g2.fillRect(0, 0, IconPainter.cols, 
	    IconPainter.rows);
      }
      else
      if(m == resize) {
         // A second click hides and removes the popup. It returns before paintTransImg, because
         // opening a menu moves nothing.
         if(SizeMenu.handle.isVisible()) {
	    SizeMenu.handle.setVisible(false);
	    remove(SizeMenu.handle);
	    return;
	 }
	 else {
	    add(SizeMenu.handle);
	    // Places the popup just under the pressed button, using its position and height.
	    SizeMenu.handle.show(this, m.getLocation().x, 
	       m.getLocation().y + m.getSize().height);
	 }
	 return;
      }
      else
      if(m == grid) {
	 if(SquareMenu.handle.isVisible()) {
	    SquareMenu.handle.setVisible(false);
	    remove(SquareMenu.handle);
	    return;
	 }
	 else {
	    add(SquareMenu.handle);
	    SquareMenu.handle.show(this, m.getLocation().x, 
	       m.getLocation().y + m.getSize().height);
	 }
	 return;
      }

      // Only the shift, rotate and undo-shift branches reach this repaint.
      IPLib.paintTransImg();
   }

   static class Arrow extends JButton {
      Arrow(ArrowPanel ap, String s) {
         super(s);
	 owner = ap;
	 setPreferredSize(DIM);
      }
      private final ArrowPanel owner;
   }

   SwingToolButton getButton(String imagename, String tip) {
      Image img = IPUtils.getSystemImage(imagename);
      return new SwingToolButton(img, tip, DIM, this, null);
   }

   static Dimension DIM = new Dimension(25, 25);
   static SwingToolButton up, right, down, left, quarter, 
      segment, cross, resize, grid, whole, erase;
   static ArrowPanel handle;
   static final Color BCOL = new Color(204, 255, 204);
}
