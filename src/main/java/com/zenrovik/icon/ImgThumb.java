package com.zenrovik.icon;

import java.awt.Image;
import java.awt.image.BufferedImage;

// Intermediate image info
//
class ImgThumb {
  Image img;
  BufferedImage bi;
  int origw, origh, xpos, ypos, nw, nh;

  // Get rid of resources
  //
  void flush() {
    // Only one buffer is flushed. If img is set, bi is left alone.
    if (img != null)
      img.flush();
    else if (bi != null)
      bi.flush();
  }
}
