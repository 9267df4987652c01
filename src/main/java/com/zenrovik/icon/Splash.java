/*
 * Shows a centred 250-pixel square window and animates it from a thread that the constructor
 * starts after it prepares two gradient shape images. run changes off, shapes, text and txt and
 * calls repaint after each change. paint reads those fields, redraws the whole frame into an
 * offscreen image and copies it to the window in one step, so these fields are shared between the
 * animation thread and the painting thread.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;

/* it shows the splash screen at start up
 */
public class Splash extends Window implements Runnable {

Thread runner;

Image offscreen;
BufferedImage circle, triangle;
int off;
boolean shapes, text = false, byline;
String txt;
Font titleFont, smallFont;

static final int DIM = 250;
static final int WID = 100;

public Splash(Dimension size) {
  super(new Frame());

  shapes = false;
  titleFont = new Font("sansserif.bold", Font.BOLD, 26);
  smallFont = new Font("sansserif.bold", Font.BOLD, 10);

  setSize(DIM, DIM);
  // Centres the window: on a 1024-wide screen, x is (1024 - 250) / 2 = 387.
  setLocation((size.width - DIM)/ 2, (size.height - DIM)/ 2);
  setVisible(true);

  circle = new BufferedImage(WID, WID, BufferedImage.TYPE_INT_ARGB);
  Graphics2D g2d = circle.createGraphics();
  setHints(g2d);
  g2d.setPaint(new GradientPaint(0, WID, Color.blue, WID, 0, Color.magenta));
  g2d.fillOval(0, 0, WID, WID);


  triangle = new BufferedImage(WID, WID, BufferedImage.TYPE_INT_ARGB);
  int x[] = { 50, WID, 0 };
  int y[] = { 0, WID, WID };
  g2d = triangle.createGraphics();
  setHints(g2d);
  g2d.setPaint(new GradientPaint(0, WID, Color.blue, WID, 0, Color.magenta));
  g2d.fillPolygon(x, y, 3);

  Thread th = new Thread(this);
  th.setPriority(Thread.MAX_PRIORITY);
  th.start();
}

/**
 * Calling paint directly skips the default background clear, since paint covers the full area
 * itself.
 */
public void update(Graphics g) {
  paint(g);
}

public void paint(Graphics g) {
  if(offscreen == null) {
    offscreen = createImage(DIM, DIM);
  }
  Graphics g2 = offscreen.getGraphics();
  Graphics2D g2d = (Graphics2D) g2;
  setHints(g2d);
  Paint paint = new GradientPaint(0, DIM, Color.magenta, DIM, 0, Color.blue);
  g2d.setPaint(paint);
  g2d.fillRect(0, 0, DIM, DIM);
  g2d.setColor(Color.cyan);
  g2d.drawRect(0, 0, DIM - 1, DIM - 1);
  g2d.drawRect(1, 1, DIM - 3, DIM - 3);
  if(shapes) {
    g2d.drawImage(circle, 17, off, null);
    // The triangle mirrors the circle: its y is 150 - off, so as off goes from -75 to 25 the
    // circle moves down while the triangle rises from 225 to 125.
    g2d.drawImage(triangle, 135, (DIM - WID) - off ,null);
  }
  g2d.setColor(Color.black);
  if(text && txt != null) {
    g2d.setFont(titleFont);
    g2d.drawString(txt, 10, 75);
  }

  g2d.setFont(smallFont);
  g2d.drawString("By Jordan Example", 10, DIM - 25);
  g.drawImage(offscreen, 0, 0, null);
  g2.dispose();
}

void setHints(Graphics2D g2d) {
  g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
  g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
      RenderingHints.VALUE_RENDER_QUALITY);
}

public void run() {
  // Starts at -(250 - 100) / 2 = -75; stepping by 5 every 25 ms until off reaches 25 takes 20
  // frames, about half a second.
  off = -(DIM - WID) / 2;
  shapes = true;
  String mssg = Bar.PRODUCT;
  int len = mssg.length();
  try {
    Thread.yield();
    while(off < 25) {
      Thread.sleep(25);
      off += 5;
      repaint();
    }
    text = true;
    // i runs through len inclusive so the last frame shows the whole string, while i = 0 gives an
    // empty one.
    for(int i = 0; i <= len; i++) {
      Thread.sleep(35);
      txt = mssg.substring(0, i);
      repaint();
    }
    byline = true;
    repaint();
  }
  catch (InterruptedException e) { }
}

}
