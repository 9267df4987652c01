/*
 * Fills its whole area with the shared static framecol. A change to framecol shows in every
 * instance the next time it paints.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class BackPanel extends JPanel {
   BackPanel() {
      setOpaque(true);
   }

   public void paintComponent(Graphics g) {
      g.setColor(framecol);
      Dimension dim = getSize();
      g.fillRect(0, 0, dim.width, dim.height);
   }
   static Color framecol = new Color(100, 100, 200);
}
