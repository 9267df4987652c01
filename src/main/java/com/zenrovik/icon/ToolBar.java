/*
 * Builds a left-aligned row of 32x32 image buttons, one per tool, and acts as the single listener
 * for all of them. actionPerformed first hides any open popups and clears the status line, then
 * dispatches on the button's command string to file, undo, text, effect and drawing actions.
 * Flood, shape and curve buttons open option popups placed just under the pressed button. The
 * colour button counts the distinct RGB values in the current image.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
*  Implements the toolbar.
*/

class ToolBar extends Container implements ActionListener
{
 /**
  * Shared size for every button; the same Dimension object is passed to each one.
  */
 static Dimension DIM = new Dimension(32, 32);

 /**
  * Each name is both the icon file loaded for its button and, through addButton, the action
  * command that actionPerformed compares against.
  */
 String NEW = "new_lg.gif", OPEN = "open_lg.gif", SAVE = "save_lg.gif",
        FLOOD = "flood.gif", FONT = "font.gif", TEXT = "text.gif",
        UNDO = "undo.gif", CIRCLE = "circle.gif", ELLIPSE = "ellipse.gif",
        BOX = "box.gif", TRIANGLE = "triangle.gif", POLYGON = "polygon.gif",
        LINE = "line.gif", CURVES = "curves.gif", EFFECT = "effect.gif",
        COLORS = "colors.gif";

 /**
  * Popups are created on first use and then kept; puo and co are static, so all ToolBars share one
  * of each, while fo belongs to this instance.
  */
 static PopupOptions puo;
 static CurveOptions co;
 FloodOptions fo;

 ToolBar()
 {
  setBackground(Color.lightGray);
  // Buttons sit left to right with a 1-pixel horizontal gap and no vertical gap.
  setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
  addButton(NEW, "Begin new image", DIM);
  addButton(OPEN, "Open existing image file", DIM);
  addButton(SAVE, "Save image to a file", DIM);
  addButton(UNDO, "Undo last change to image", DIM);
  addButton(TEXT, "Create text", DIM);
  addButton(FONT, "Change text font", DIM);
  addButton(FLOOD, "Flood-fill", DIM);
  addButton(LINE, "Draw a line", DIM);
  addButton(CIRCLE, "Draw a circle", DIM);
  addButton(ELLIPSE, "Draw an ellipse", DIM);
  addButton(BOX, "Draw a box", DIM);
  addButton(TRIANGLE, "Draw a triangle", DIM);
  addButton(POLYGON, "Draw a polygon", DIM);
  addButton(CURVES, "Draw a curve", DIM);
  addButton(EFFECT, "Apply filter effect", DIM);
  addButton(COLORS, "Count the colors", DIM);

  add(new Dummy(new Dimension(1, 1), false));
  if (SysProps.spin == 0) add(new LogoPanel());
 }

 public void actionPerformed(ActionEvent ae)
 {
  String cmd = ae.getActionCommand();

  // Close any open save-format or shape popup before acting on a new button; the status line is
  // kept only while text entry (Status.TEXT) is in progress.
  TypeBox.hideIt();
  PopupOptions.hideIt();
  if (Status.action != Status.TEXT) Status.clear();

  // Commands are compared by reference, not equals, so a match needs the action command to be the
  // very String held in the field, as passed to SwingToolButton in addButton.
  if (cmd == NEW) IPUtils.newIcon();
  else if (cmd == OPEN) FileManager.openFile();
  else if (cmd == SAVE) MBar.save();
  else if (cmd == FLOOD)
  {
   // Added to the toolbar only once; later clicks reuse the same popup.
   if (fo == null) add(fo = new FloodOptions());

   Component c = (Component) ae.getSource();
   Point p = c.getLocation();
   Dimension d = c.getSize();

   // The button's location is relative to this container, so the popup opens at the button's left
   // edge just below it; a button at (33, 0) with height 32 puts it at (33, 32).
   fo.show(this, p.x, p.y + d.height);
  }
  else if (cmd == UNDO) IconPainter.undo();
  else if (cmd == TEXT) Bar.initTextAdd();
  else if (cmd == FONT) new FontBox();
  else if (cmd == LINE)
  {
   // Line has no options popup; it only sets the drag prompt and the Status.LINE mode.
   Status.set(PopupOptions.DRAG_MSG, Status.LINE);
  }
  else if (cmd == CIRCLE) showPopup(ae, PopupOptions.CIRCLE);
  else if (cmd == BOX) showPopup(ae, PopupOptions.BOX);
  else if (cmd == ELLIPSE) showPopup(ae, PopupOptions.ELLIPSE);
  else if (cmd == TRIANGLE) showPopup(ae, PopupOptions.TRIANGLE);
  else if (cmd == POLYGON) showPopup(ae, PopupOptions.POLYGON);
  else if (cmd == CURVES)
  {
   if (co == null) add(co = new CurveOptions());

   Component c = (Component) ae.getSource();
   Point p = c.getLocation();
   Dimension d = c.getSize();

   co.show(this, p.x, p.y + d.height);
  }
  else if (cmd == EFFECT) new ImageEffect();
  else if (cmd == COLORS)
  {
   // The cast needs the image to be backed by an int DataBufferInt; only the RGB part of each int
   // counts, as its top byte may be 00 or FF for the same colour.
   BufferedImage curr = IconPainter.curr;
   int[] vals = ((DataBufferInt) curr.getRaster().getDataBuffer()).getData();
   int len = vals.length;
   // Holds at most 256 distinct colours; each pixel is checked by a linear scan of the colours
   // found so far.
   int[] colors = new int[256];
   int numcols = 0;
   loop: for (int i = 0; i < len; i++)
   {
    int curcol = vals[i] & 0xffffff;
    for (int j = 0; j < numcols; j++)
    {
     if (colors[j] == curcol) continue loop;
    }
    // Reached only for a colour not yet seen, so an image with exactly 256 colours still reports
    // 256, and the 257th distinct colour stops the count with a message.
    if (numcols == 256)
    {
     new IPMsg("There are more than 256 colors in the image");
     return;
    }
    colors[numcols++] = curcol;
   }
   new IPMsg("The total number of colors in the image is "+numcols);
  }
 }

 void addButton(String image, String msg, Dimension dim)
 {
  Image img = IPUtils.getSystemImage(image);
  add(new SwingToolButton(img, msg, dim, this, image));
 }

 void showPopup(ActionEvent ae, String msg)
 {
  // Shared by all shape buttons; the msg argument tells the popup which shape's options to show.
  if (puo == null) add(puo = new PopupOptions());

  Component c = (Component) ae.getSource();
  Point p = c.getLocation();
  Dimension d = c.getSize();

  puo.showOptions(this, p.x, p.y + d.height, msg);
 }
}
