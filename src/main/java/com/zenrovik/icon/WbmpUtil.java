package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

// WBMP layout as handled here:
// version (0)       1 byte
// type (0)          1 byte
// num cols          1 byte
// num rows          1 byte
// followed by rows of 1-bit pixels, each row padded to whole bytes.

public class WbmpUtil {

  static boolean saveIt(File file) {
    try(FileOutputStream fos = new FileOutputStream(file)) {
      fos.write(0);
      fos.write(0);

      BufferedImage image = IconPainter.curr;
      int cols = image.getWidth();
      int rows = image.getHeight();
      int back = IconPainter.back;

      fos.write(cols);
      fos.write(rows);

      // note: in the wbmp format, "1" is the white color, and "0" is the black color, so:
      // the inverting bit masks are needed, and the "on" bits are initially off.

      int pixbyte = 0xff;
      int bpm = 0x80;
      int count = 0;

      for(int r = 0; r < rows; r++) {
        for(int c = 0; c < cols; c++) {
          if(image.getRGB(c,r) != back) pixbyte = pixbyte^bpm;
          count++;
          if(count == 8) {
            fos.write(pixbyte);
            pixbyte = 0xff;
            count = 0;
            bpm = 0x80;
          } else bpm = bpm >> 1;
        }
       if(count > 0) fos.write(pixbyte);
       pixbyte = 0xff;
       count = 0;
       bpm = 0x80;
      }

    }catch(IOException ioe) { System.out.println("IOError writing wbmp file"); return false; }
    return true;
  }

  static Image getImage(File file, Color back, boolean fillblack) {
    try(FileInputStream fis = new FileInputStream(file)) {
      int bc = fillblack ? Color.black.getRGB() : Palette.currcolor;
      int fc = back.getRGB();
      fis.read(); // 2-byte header
      fis.read();

      // create an mis as per xbm...
      int w = fis.read();
      int h = fis.read();

      int wh = w*h;
      int pixels[] = new int[wh];

      int count = 7, ix = -1;
      int bpm = 0x80;
      int b = 0;

      for(int i = 0; i < wh; i++) {
        count++; ix++;
        if(count == 8 || ix == w) {
          b = fis.read();
          if(b < 0) break;
          bpm = 0x80;
          count = 0;
          if(ix == w) {
            ix = 0;
          }
        }
        if((bpm&b) > 0) pixels[i] = fc;
        else pixels[i] = bc;
        bpm = bpm >> 1;
      }

      return Bar.handle.createImage(new MemoryImageSource(w, h, pixels, 0, w));

    }catch(IOException e) { System.out.println("IOError reading xbmp file"); return null; }
  }

}
