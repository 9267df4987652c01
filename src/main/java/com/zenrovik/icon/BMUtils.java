/*
 * Loads an uncompressed 8-bit or 24-bit BMP into an Image. It skips the file header, reads the
 * 40-byte info header, decodes the palette and the padded rows bottom-up into an ARGB pixel array,
 * and builds the image through Bar's component. Any other bit depth, any compression, or any
 * exception returns null.
 */
package com.zenrovik.icon;

import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;

class BMUtils {

   static Image load(File f) {
      int width, height;
      try(FileInputStream fis = new FileInputStream(f)) {
	 fis.skip(BCreator.FILEHEADER_SIZE);
         byte buf[] = new byte [bilen];
         fis.read(buf, 0, buf.length);
         // Reads width, height, bit count, compression and colours used at offsets 4, 8, 14, 16
         // and 32 of the info header.
         width = MSUtils.dwordToInt(buf, 4);
         height = MSUtils.dwordToInt(buf, 8);
         int bits = MSUtils.wordToInt(buf, 14);
	 int colors = MSUtils.dwordToInt(buf, 32);
	 int compression = MSUtils.dwordToInt(buf, 16);
	 if(compression != 0) return null;

	 Image img = null;
         if(bits == 8) {

            int numpalette;
	    // A colours-used value of 0 means a full palette of 1 << 8 = 256 entries.
	    if(colors > 0) numpalette = colors;
            else
            numpalette = 1 << bits;
            int padding = 4 - width % 4, i;
            if(padding == 4) padding = 0;
	    int size = height * (width + padding);

            int [] palette = new int [numpalette];
	    // blue-green-red-zero
            byte buf2[] = new byte [numpalette * 4];
	    fis.read(buf2, 0, buf2.length);
	    int j = 0;
	    for(i=0; i<palette.length; i++) {
	       int red = buf2[j+2] & 0xff,
	          green = buf2[j+1] & 0xff,
		  blue = buf2[j] & 0xff;
	       // Every palette colour is made fully opaque.
	       palette[i] = 0xff000000 | (red << 16) | 
	          (green << 8) | blue;
	       j+= 4;
	    }

            int [] pixels = new int [width * height];
	    byte data[] = new byte [size];
	    fis.read(data, 0, data.length);
	    i = 0;
            int xx = 0, yy = height - 1;
            // yy starts at the last row and counts down, because the file stores the bottom row
            // first. The padding is skipped after each row.
            for(int y=0; y<height; y++) {
               for(int x=0; x<width; x++) {
	          pixels[(yy * width) + x] = 
	             palette[data[i] & 0xff];
	          i++;
	       }
	       i += padding;
	       yy--;
	    }
               
            img = Bar.handle.createImage(
	       new MemoryImageSource(width, height, pixels, xx, 
                 width));
         }
         else
	 if(bits == 24) {
            // Rows have the same padding rule as the 24-bit writer: width 5 takes 15 data bytes
            // plus 1 pad byte.
            int xx = 0, yy, padding = 4 - (width * 3) % 4, i;
            if(padding == 4) padding = 0;
            int imagesize = height * ((width * 3) + padding);
            byte data [] = new byte [imagesize];
            fis.read(data, 0, imagesize);
            int pixels [] = new int [height * width];
            yy = height - 1;
            i = 0;
	    xx = 0;
            for(int y=0; y<height; y++) {
               for(int x=0; x<width; x++) {
		  // rows are stored bottom-up, 
		  // so flip vertically
	          pixels[(yy * width) + x] = 0xff000000 |
		     ((data[i + 2] & 0xff) << 16) |
		     ((data[i + 1] & 0xff) << 8) |
	              (data[i] & 0xff);
	          i += 3;
	       }
	       i += padding;
	       yy--;
	    }
            img = Bar.handle.createImage(
	       new MemoryImageSource(width, height, pixels, xx, 
                 width));
         }
	 else return null;
         return img;
      }
      catch(Exception ie) { 
         return null; 
      }
   }
   static final int bilen = BCreator.INFOHEADER_SIZE;
}
