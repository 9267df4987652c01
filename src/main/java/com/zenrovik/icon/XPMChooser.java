/*
 * Builds a dialog with a grid of colour buttons read from images/unique.text, each entry starting
 * with three decimal RGB tokens, plus a Cancel button. Any button closes the dialog. A colour
 * button also makes its background the current palette colour.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
*  Lets the user pick the current color from the XPM color palette.
*/

class XPMChooser extends IPDialog implements ActionListener
{
 String CANCEL = "Cancel";

 XPMChooser()
 {
  super("Choose from XPM color palette");

  jp.setLayout(new BorderLayout());
  JPanel palette = new JPanel();
  // 19 rows by 28 columns gives room for 532 colour buttons.
  palette.setLayout(new GridLayout(19, 28));

  String contents = IPUtils.getFileAsString("images/unique.text");
  // If the file can't be read, the constructor returns before finishOff.
  if (contents == null) return;
  // Parser.init is given the text length before nextToken is called on it.
  Parser.init(contents.length());

  String red = null;
  Dimension d = new Dimension(18, 18);
  while ((red = Parser.nextToken(contents)) != null)
  {
   String green = Parser.nextToken(contents);
   String blue = Parser.nextToken(contents);
   Color col = new Color(Integer.parseInt(red), Integer.parseInt(green), Integer.parseInt(blue));
   SwingColorButton scb;
   palette.add(scb = new SwingColorButton(this, d, Parser.nextLineEnd(contents)));
   scb.setBackground(col);
  }
  jp.add(palette, "Center");
  JPanel bp = new JPanel();
  bp.setBorder(BorderFactory.createEtchedBorder());
  AbstractButton cncl;
  bp.add(cncl = new LibButton(CANCEL));
  cncl.addActionListener(this);
  jp.add(bp, "South");

  finishOff();
 }

 public void actionPerformed(ActionEvent ae)
 {
  closeDialog();

  Object obj = ae.getSource();
  // Only colour buttons change the palette; Cancel just closes the dialog.
  if (obj instanceof SwingColorButton) Palette.setCurrent(((SwingColorButton)obj).getBackground().getRGB());
 }
}
