/*
 * Shows three color swatches (current, background and second) and moves colors between them and
 * the shared palette state when clicked. The swatch buttons and the saved color are static, so the
 * constructor must run before set, setImage or swap, all of which use those buttons. Pressing back
 * or second makes that color current; pressing current later restores the color saved beforehand.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Bottom information panel
//
class InfoBar extends JPanel implements ActionListener {

  static String CURRENT = "Current:", TEXTURE = "Texture:";
  static JLabel curlab; // Label for current
  static SwingColorButton back, curr, second;
  /**
   * Zero means no color is saved, so pressing the current swatch then restores nothing.
   */
  static int lastcurr; // Backup current color

  // Constructor
  //
  InfoBar() {
    setBorder(BorderFactory.createEtchedBorder());
    setBackground(Color.lightGray);
    setLayout(new FlowLayout(FlowLayout.CENTER, 3, 1));
    add(curlab = new JLabel(CURRENT));
    Dimension dd = new Dimension(20, 20);
    add(curr = new SwingColorButton(this, dd));
    add(new JLabel("  Back:"));
    add(back = new SwingColorButton(this, dd));
    add(new JLabel("  Second:"));
    add(second = new SwingColorButton(this, dd));
    lastcurr = 0;
    set();
  }

  // As an acton listener, this transfers the color from the button pushed to
  // the painting preparation tools
  //
  public void actionPerformed(ActionEvent evt) {

    Component pressed = (SwingColorButton) evt.getSource();

    // Set current swatch
    if (pressed == curr) {
      if (Palette.usetexture)
        Palette.useOriginal();
      else if (ShadeBar.used && lastcurr != 0) {
        Palette.setCurrent(lastcurr);
        lastcurr = 0;
        ShadeBar.used = false;
      } else if (Palette.currcolor == back.getBackground().getRGB() || Palette.currcolor == second.getBackground().getRGB()) {
        if (lastcurr != 0) {
          Palette.setCurrent(lastcurr);
          lastcurr = 0;
        }
      } else
        ColorMenu.setCurrent();
    } // Other swatches
    else {
      // The old color is saved only if it isn't already a copy of back or second. Pressing back,
      // then second, still keeps the color from before the first press.
      if (Palette.currcolor != back.getBackground().getRGB() && Palette.currcolor != second.getBackground().getRGB())
        lastcurr = Palette.currcolor;
      Palette.currcolor = pressed.getBackground().getRGB();
      set();
    }
  }

  // Set the base color
  //
  static void set() {
    curr.setBackground(new Color(Palette.currcolor));
    curr.repaint();
    back.setBackground(IconPainter.backcol);
    back.repaint();
    second.setBackground(new Color(Palette.targcol));
    second.repaint();
  }

  // Set a texture image
  //
  static void setImage(BufferedImage bi) {
    // The label returns to CURRENT only when the swatch held a texture image before.
    if (bi != null)
      curlab.setText(TEXTURE);
    else if (curr.bi != null)
      curlab.setText(CURRENT);
    curr.setImage(bi);
  }

  // Swap primary and secondary colors
  //
  static void swap() {
    int ii = Palette.currcolor;
    Palette.currcolor = Palette.targcol;
    Palette.targcol = ii;
    set();
  }
}
