/*
 * Paints a strip shading from white through the current palette color to black and lets the user
 * pick a shade from it. A press copies the pixel under the mouse into Palette.currcolor; while
 * hovering, the status line shows that pixel's RGB, with the previous message saved and restored
 * on exit.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ShadeBar extends JPanel {

	ShadeBar() {
		super(true);
		handle = this;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                     AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public Dimension getPreferredSize() {
		return (new Dimension(10, 8));
	}


	String getText(MouseEvent ev) {
       	sb.setLength(0);
        Color col = new Color(img.getRGB(ev.getX(), 3));
       	sb.append(" R:").append(col.getRed());
       	sb.append("  G:").append(col.getGreen());
        sb.append("  B:").append(col.getBlue());
       	return sb.toString();
	}

	public void paintComponent(Graphics grp) {
   		// The image is sized once, on the first paint, to the panel's size then; with width 10,
   		// half is 5 and each gradient fills five columns.
   		if (!loaded) {
   			d = getSize();
   			half = d.width / 2;
   			img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
   			loaded = true;
   		}

		Graphics2D g2d = (Graphics2D)grp;
		Graphics2D gg = img.createGraphics();
		Color col = new Color(Palette.currcolor);
		gg.setPaint(new GradientPaint(0f, 0f, Color.white , half, 0f,  col ));
		gg.fillRect(0, 0, half, d.height);
		gg.setPaint(new GradientPaint(half, 0f, col , d.width, 0f,  Color.black ));
		gg.fillRect(half, 0, half, d.height);
		gg.setColor(Color.black);
		// The border overwrites column 0 and the last column, so picking there gives black.
		gg.drawRect(0, 0, d.width - 1 , d.height - 1 );
		g2d.drawImage(img, 0, 0, null);
   }

   public void processMouseEvent(MouseEvent ev) {
     switch(ev.getID()) {
      	case MouseEvent.MOUSE_PRESSED:
      		InfoBar.lastcurr = Palette.currcolor;
      		used = true;
      		// Row 3 is sampled, so the image must be at least four pixels high.
      		Palette.currcolor = img.getRGB(ev.getX(), 3);
        	InfoBar.set();
        	break;
     	case MouseEvent.MOUSE_ENTERED:
     		count = 0;
     		used = false;
        	setCursor(CROSSHAIR);
        	break;
 		case MouseEvent.MOUSE_EXITED:
 			count = 0;
 			msgSaved = false;
			setCursor(Cursor.getDefaultCursor());
			Status.restoreMsg();
 			break;
    }
  }

  public void processMouseMotionEvent(MouseEvent ev) {
  		// The first five motion events after each enter or exit are ignored before the status
  		// message is saved and replaced.
  		if (count < 5) {
  			 ++count;
  			 return;
  		}
  		if (!msgSaved) {
  			msgSaved = true;
  			Status.saveMsg();
  		}
  		if (ev.getID() == MouseEvent.MOUSE_MOVED)
  			Status.status.setText(getText(ev));
	}

	static ShadeBar handle;
	static boolean loaded;
	static Dimension d;
	static BufferedImage img;
	int half;
	static StringBuffer sb = new StringBuffer(50);
	static boolean msgSaved, used;
	static int count;
	static final Cursor CROSSHAIR = new Cursor(Cursor.CROSSHAIR_CURSOR);

}
