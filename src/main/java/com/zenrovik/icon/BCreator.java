/*
 * Saves an image as an uncompressed 24-bit BMP. It writes the 14-byte file header and the 40-byte
 * info header. Then it writes each row from the bottom of the image upward, as blue, green, red
 * bytes padded to a multiple of 4.
 */
package com.zenrovik.icon;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

class BCreator extends Component {
   
   BCreator() {
      bftype = new byte [2];
      bftype[0] = 'B';
      bftype[1] = 'M';
   }

   boolean saveIt(File f, BufferedImage im) {
      int height = im.getHeight(), width = im.getWidth(),
         heightless = height - 1, padding, i, j, col;
         byte buf[] = new byte [3];
      try {
         // Width 5 gives 15 bytes per row, and 15 % 4 = 3, so 1 padding byte brings each row to 16
         // bytes.
         padding = 4 - (width * 3) % 4;
         if(padding == 4) padding = 0;
         biSizeImage = height * ((width * 3) + padding);
	 bfsize = biSizeImage + FILEHEADER_SIZE + 
	    INFOHEADER_SIZE;
         FileOutputStream fos = new FileOutputStream(f);
	 fos.write(bftype);
	 fos.write(MSUtils.intToDWord(bfsize));
	 fos.write(MSUtils.intToWord(bfres1));
	 fos.write(MSUtils.intToWord(bfres2));
	 fos.write(MSUtils.intToDWord(bfbits));
	 fos.write(MSUtils.intToDWord(bisize));
	 fos.write(MSUtils.intToDWord(width));
	 fos.write(MSUtils.intToDWord(height));
	 fos.write(MSUtils.intToWord(planes));
	 fos.write(MSUtils.intToWord(bitcount));
	 fos.write(MSUtils.intToDWord(compression));
	 fos.write(MSUtils.intToDWord(biSizeImage));
	 fos.write(MSUtils.intToDWord(xmeter));
	 fos.write(MSUtils.intToDWord(ymeter));
	 fos.write(MSUtils.intToDWord(cused));
	 fos.write(MSUtils.intToDWord(cimportant));
	 for(i=heightless; i>=0; i--) {
	    for(j=0; j<width; j++) {
	       col = im.getRGB(j, i);
	       // Takes the low byte (blue) first, then green, then red, from the packed ARGB value
	       // that getRGB returns. Alpha is dropped.
	       buf[0] = (byte) (col & 0xff);
	       buf[1] = (byte) ((col >> 8) & 0xff);
	       buf[2] = (byte) ((col >> 16) & 0xff);
	       fos.write(buf);
	    }
	    for(j=0; j<padding; j++) fos.write(0);
	 }
	 fos.close();
      }
      catch(Exception e) {
	 new IPZap("Error occured writing 24 bit BMP file");
         return false;
      }
      return true;
   }

   byte[] bftype;
   int bfsize = 0;
   static final int bfres1 = 0;
   static final int bfres2 = 0;
   int bfbits = FILEHEADER_SIZE + INFOHEADER_SIZE,
      bisize = INFOHEADER_SIZE;
   static final int planes = 1;
   int bitcount = 24;
   static final int compression = 0;
   int biSizeImage;
   static final int xmeter = 0;
   static final int ymeter = 0;
   static final int cused = 0;
   static final int cimportant = 0;
   static final int FILEHEADER_SIZE = 14;
   static final int INFOHEADER_SIZE = 40;
}
