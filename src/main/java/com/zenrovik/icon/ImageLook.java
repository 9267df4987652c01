package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

// Separate class to view images
//
class ImageLook extends Component {

  Color back; // Component background color
  Image img; // Read in image

  File f; // Associated file
  int th, // Preset thumbnail dimensions
      tw, iw, ih, // Raw image dimensions
      nw, nh, // Actual image dimensions
      ah, aw; // Allocated areas
  boolean loaded; // True once we load image

  ImageLook() {
    // The default thumbnail area is 100 wide by 200 high.
    this(100, 200);
  }

  ImageLook(int tw, int th) {
    this.tw = tw;
    this.th = th;
  }

  // Get rid of resources
  //
  void flush() {
    if (img != null)
      img.flush();
  }

  // Overridden to give preferred dimensions
  //
  public Dimension getPreferredSize() {
    return new Dimension(tw, th);
  }

  // True if have image
  //
  boolean hasImage() {
    return (img == null) ? false : true;
  }

  // Overridden painting method
  //
  public void paint(Graphics g) {

    // Do first time
    if (!loaded) {
      // The area and background are captured once, on the first paint. Later resizes are not
      // picked up. Before the first paint, view() takes the area from the laid out size.
      Dimension dd = getSize();
      aw = dd.width;
      ah = dd.height;
      back = getParent().getBackground();
      loaded = true;
    }

    g.setColor(back);
    g.fillRect(0, 0, aw, ah);
    if (img != null) {
      // The image is centred in the allocated area.
      int x = (aw - nw) / 2, y = (ah - nh) / 2;
      g.drawImage(img, x, y, nw, nh, this);
      g.setColor(Color.black);
      g.drawString(new StringBuffer("Wid:").append(iw).append(" Hgt:").append(ih).toString(), 2, 10);
      // Only reached with an image, which view() sets together with f.
      g.drawString(IPUtils.asK(f.length()), 2, 25);
    }
  }

  // Set a new viewing file
  //
  public void view(File f) {
    // The previous image's resources are released before it is replaced.
    if (img != null)
      img.flush();
    if (f != null) {
      this.f = f;
      img = FileUtils.getImage(f, true, getParent().getBackground());
      if (img == null) {
        repaint();
        return;
      }
      iw = img.getWidth(null);
      ih = img.getHeight(null);
      if (!loaded) {
        aw = getWidth();
        ah = getHeight();
      }
      // The aspect ratio is kept. For example, 400x100 in 200x200 gives mult 4, so nw is 200 and
      // nh is 50.
      float mult = (float) iw / (float) ih;

      // Too wide
      if (iw > aw) {
        nw = aw;
        nh = (int) (nw / mult);
        // For a very wide aspect the height can still overflow, so it is refitted by height.
        if (nh > ah) { // Still too tall, will go off side
          nh = ah;
          nw = (int) (nh * mult);
        }
      } else if (ih > ah) { // Too tall
        nh = ah;
        nw = (int) (nh * mult);
        // Likewise, a tall fit can leave the width too large.
        if (nw > aw) { // Still too fat
          nw = aw;
          nh = (int) (nw / mult);
        }
      } else { // Just fits
        nw = iw;
        nh = ih;
      }
    } else
      img = null;
    if (isShowing())
      repaint();
  }
}
