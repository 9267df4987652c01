/*
 * Builds the frame that holds the drawing canvas in a scroll pane, with an info bar above it and a
 * one-line label below it. The constructor stores the frame in the static handle so that the
 * static setOrig and setPos can update its title and label. Those two methods must run only after
 * a Grid has been constructed, because they use handle and colors.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

class Grid extends JFrame
 {
  static StringBuffer sb = new StringBuffer(60);
  static Grid handle;
  static JLabel colors;

  Grid()
   {
    handle = this;
    setIconImage(IPUtils.getSystemImage(IconPainter.SYS_ICON));
    Container view = getContentPane();
    view.setLayout(new BorderLayout());

    JScrollPane jsp = new JScrollPane();

    jsp.setBackground(BackPanel.framecol);
    jsp.getViewport().add(new CrissCross());

    view.add(jsp, BorderLayout.CENTER);
    view.add(new InfoBar(), BorderLayout.NORTH);

    Container dfl = new Container();
    dfl.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    dfl.add(new Dummy(18));
    colors = new JLabel();
    colors.setFont(SysProps.MSG_FONT);
    dfl.add(colors);
    view.add(dfl, BorderLayout.SOUTH);

    CrissCross.reset(); addWindowListener(IconPainter.closer);

    // This text is in the label while pack sizes the window, and setOrig clears it straight
    // afterwards.
    colors.setText("RGB");
    pack();

    setOrig();
   }

  static void setOrig()
   {
    sb.setLength(0);
    sb.append("C: ").append(IconPainter.cols).append(" x ");
    sb.append("R: ").append(IconPainter.rows);
    handle.setTitle(sb.toString());
    colors.setText("");
   }

  static void setPos(int x, int y)
   {
    sb.setLength(0);
	// Coordinates are shown one-based, so pixel (0, 0) reads as X: 1  Y: 1.
	sb.append("X: ").append(x + 1);
	sb.append("  Y: ").append(y + 1);
	handle.setTitle(sb.toString());
	sb.setLength(0);
    // show rgb values instead of the packed 24bit value

    int i = IconPainter.curr.getRGB(x, y);
    // For a pixel of 0xFF336699 this shows R: 51  G: 102  B: 153, and the alpha byte is ignored.
    sb.append("R: ").append((i >> 16) & 0xFF).append("  G: ").append((i >> 8) & 0xFF);
    sb.append("  B: ").append(i & 0xFF);
    colors.setText(sb.toString());
   }
 }
