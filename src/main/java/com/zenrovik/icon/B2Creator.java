/*
 * Saves an image as an 8-bit palette BMP. Each pixel's RGB value is looked up in a palette that
 * grows to at most 256 colours, and the pixel's index is stored row by row from the bottom up.
 * Then the 14-byte file header, the 40-byte info header, the palette and the index bytes are
 * written.
 */
package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

class B2Creator {

   boolean saveIt(File f, BufferedImage bi) {
      byte bftype[] = new byte [2];
      bftype[0] = 'B';
      bftype[1] = 'M';

      int height = bi.getHeight(), width = bi.getWidth(), lastrow = height - 1;
      int [] palette = new int [256];
      int numcolors = 0, index = 0;
      
      // Rows are padded to a multiple of 4 bytes: width 30 gives 30 % 4 = 2, so padding is 2 and
      // each row takes 32 bytes. Width 32 gives 4, which is reset to 0.
      int padding = 4 - width % 4;
      if(padding == 4) padding = 0;
      byte bytearr[] = new byte[height * (width + padding)];
      // rows are stored bottom-up as 8 bit palette indexes
      for(int row = lastrow; row >= 0; row--) {
         for(int col = 0; col < width; col++) {
            int rgb = bi.getRGB(col, row), entry;
	    // The palette is searched in a straight line. If no entry matches, entry ends equal to
	    // numcolors, which marks a new colour.
	    for(entry = 0; entry < numcolors; entry++)
	       if(palette[entry] == rgb) {
	          bytearr[index] = (byte) (entry & 0xff);
		  break;
	       }
	    if(entry == numcolors) {
	       // A 257th distinct colour ends the save before any file is opened, so nothing is
	       // written.
	       if(numcolors == 256) {
	          new IPZap("Too many colors for an icon");
		  return false;
	       }
	       palette[numcolors] = rgb;
	       bytearr[index] = (byte) (numcolors & 0xff);
	       numcolors++;
	    }
	    index++;
	 }
	 // Padding bytes stay zero, because the array is only skipped over here.
	 if(padding > 0) index += padding;
      }

      totalheight = width + height;

      try(FileOutputStream fos = new FileOutputStream(f)) {
	 fos.write(bftype);
	 // The file size is 54 header bytes, plus 4 bytes for each palette entry, plus the pixel data.
	 // For 16 colours and a 32 by 32 image that is 54 + 64 + 1024 = 1142.
	 fos.write(MSUtils.intToDWord(bfbits + numcolors * 4 + bytearr.length));
	 fos.write(MSUtils.intToWord(bfres1));
	 fos.write(MSUtils.intToWord(bfres2));
	 fos.write(MSUtils.intToDWord(bfbits + numcolors * 4));
	 fos.write(MSUtils.intToDWord(hsize));
	 fos.write(MSUtils.intToDWord(width));
	 fos.write(MSUtils.intToDWord(height));
	 fos.write(MSUtils.intToWord(planes));
	 fos.write(MSUtils.intToWord(bitcount));
	 fos.write(MSUtils.intToDWord(compression));
	 fos.write(MSUtils.intToDWord(bytearr.length));
	 fos.write(MSUtils.intToDWord(xmeter));
	 fos.write(MSUtils.intToDWord(ymeter));
	 fos.write(MSUtils.intToDWord(numcolors));
	 fos.write(MSUtils.intToDWord(cimportant));
	 for(int c = 0; c < numcolors; c++) 
	    fos.write(MSUtils.intToDWord(palette[c]));

         fos.write(bytearr, 0, bytearr.length);
      }
      catch(Exception e) {
         new IPZap("Error writing file : " + e.getMessage());
	 return false;
      }

      return true;
   }

   int bfsize = 0;
   static final int bfres1 = 0;
   static final int bfres2 = 0;
   static final int bfbits = B2Creator.FILEHEADER_SIZE + B2Creator.INFOHEADER_SIZE;
   static final int hsize = B2Creator.INFOHEADER_SIZE;
   int totalheight;
   static final int planes = 1;
   static final int bitcount = 8;
   static final int compression = 0;
   int sizeofimage;
   static final int xmeter = 0;
   static final int ymeter = 0;
   int clrused = 0;
   static final int cimportant = 0;
   static final int FILEHEADER_SIZE = 14;
   static final int INFOHEADER_SIZE = 40;
}
