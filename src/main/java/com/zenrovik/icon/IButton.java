/*
 * Draws one image as a thumbnail with a 3-pixel frame, light grey normally and green with red
 * dashes under the pointer. A mouse release hands the image to FileUtils.displayIt and closes the
 * box.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Thumbnail that opens its image with file type BMP24. It relies on IBox.f and IBox.handle set by the
 * most recent IBox.
 */
class IButton extends JPanel {
   boolean pressed, entered;
   IData id;
   IButton(IData idata) {
      enableEvents(MouseEvent.MOUSE_EVENT_MASK);
      id = idata;
   }
   void apply() {
      FileManager.filetype = FileManager.BMP24;
      FileUtils.displayIt(IBox.f, id.img);
      IBox.handle.closeDialog();
   }
   /**
    * Recomputed on every call from the image, adding 3 pixels on each side.
    */
   public Dimension getPreferredSize() { return new Dimension(id.img.getWidth()+6,id.img.getHeight()+6); }
   public void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      Dimension d = getPreferredSize();
      // The right and bottom border strips start 3 pixels in from the far edges.
      int w1 = d.width - 3;
      int h1 = d.height - 3;
      if(!entered) {
         g2d.setColor(Color.lightGray);
         g2d.fillRect(0,0,d.width,d.height);
      }
      else {
         g2d.setColor(Color.green);
         g2d.fillRect(0, 0,d.width,3);
         g2d.fillRect(w1,0,3,d.height);
         g2d.fillRect(0,h1,d.width,3);
         g2d.fillRect(0,0,3,d.height);
         g2d.setColor(Color.red);
         for(int i=0; i<d.width; i+=8) {
            g2d.fillRect(i,0,4,3);
            g2d.fillRect(i,h1,4,3);
         }
         for(int i=0; i<d.height; i+=8) {
            g2d.fillRect(0,i,3,4);
            g2d.fillRect(w1,i,3,4);
         }
      }
      g2d.drawImage(id.img, 3, 3, null);
   }
   public void processMouseEvent(MouseEvent e) {
      switch(e.getID()) {
      // A release always opens the image, even after the pointer has moved off the thumbnail since
      // the press.
      case MouseEvent.MOUSE_RELEASED:
         apply();
         break;

      case MouseEvent.MOUSE_PRESSED:
         pressed = true;
         repaint();
         break;

      case MouseEvent.MOUSE_ENTERED:
         entered = true;
         repaint();
         break;

      case MouseEvent.MOUSE_EXITED:
         entered = false;
         repaint();
         break;
      }
   }
}
