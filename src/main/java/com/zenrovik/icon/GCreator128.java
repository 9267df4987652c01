package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class GCreator128
{
 /**
  * Set by writeGif and written back little-endian by writeWord, so sizes above 32767 do not
  * survive the short cast.
  */
 static short iwidth, iheight ;
 static int numofcolors;
 static byte[] pixels, colors ;
 static int[] fastsearch;

 // writes the pixel indices as uncompressed LZW codes
 static void encodeLzw(FileOutputStream fos, int compsize, byte[] data)
 throws IOException
  {
   // Codes are one bit wider than compsize, so the clear code (1 << compsize) and the end code
   // both fit: 8 becomes 9-bit codes, with clear 256 and end 257.
   int endCode, i, cnt = 0, clearCode ;

   BFile128 out = new BFile128(fos); // fos -> out obj for bit writing

   clearCode = (1 << compsize);  // clear code
   endCode = clearCode + 1;         // end of information code
   compsize++;

   out.writeBits(clearCode, compsize);

   for (i = 0; i < data.length; i++)  // parse the input stream (data)
    {
     // writeGif only passes indices 0..127, so the byte never sign-extends into a negative code.
     out.writeBits(data[i], compsize);
     cnt++;

     // clear the code table regularly so the code size never grows

     if (cnt == 254) { out.writeBits(clearCode, compsize); cnt = 0; }
    }

   out.writeBits(endCode, compsize);
   out.flushOut();
  }

 static boolean writeGif(File outfile, BufferedImage bi, boolean anim)
 throws Exception
  {
   int i, j, clr, idx;
   byte fsz;
   byte[][] reds;

   DataBuffer db;

   iwidth = (short) bi.getWidth(); iheight = (short) bi.getHeight();
   int sz = (iwidth * iheight);
   int cnt = 0;
   int bResolution = 7;

   int transindex = -1;

   // this could potentially be a HUGE array

   db = bi.getRaster().getDataBuffer();

   reds = new byte[iwidth][iheight];

   pixels = new byte[iwidth * iheight];
   colors = new byte[768]; fastsearch = new int[256];

   int backval = (IconPainter.back & 0x00FFFFFF);

   // Requires an int-backed raster; any other buffer throws ClassCastException, which go reports
   // as a failed write.
   int[] newdata = ((DataBufferInt) db).getData();

   // map the true color pixels to palette indices
   // ignore the alpha bits in the loop!

   for (i = 0, j = 0; j < iheight ; j++)
    {
     for (int k = 0; k < iwidth ; k++)
      {
       // Alpha is masked off, so pixels that differ only in alpha share one palette slot.
       clr = (newdata[i] & 0x00FFFFFF);
       reds[k][j] = (byte) (clr >>> 16);

       // Linear search over the colors found so far; idx == cnt means the color is new.
       for (idx = 0; idx < cnt; idx++) if (clr == fastsearch[idx]) break;

       // Stops at the 257th distinct color, before fastsearch or colors are indexed past 255.
       if (idx > 255)
        {
         new IPZap("Too many colors for a GIF");
         return false;
        }

       pixels[(j * iwidth) + k] = (byte) idx;

       if (idx == cnt) // FIRST OCCURENCE OF COLOR FOUND
        {
         // Only the first index matching the background is kept; if the background never occurs,
         // no index is transparent.
         if (clr == backval)  // persistent transparency of background col
          {
           transindex = idx;
          }

         fastsearch[idx] = clr;
         colors[idx * 3] = reds[k][j];
         colors[(idx * 3) + 1] = (byte) (clr >>> 8);
         colors[(idx * 3) + 2] = (byte) clr;

         cnt++;
        }

       i++;
      }
    }

   // Rounds the count up to a power of two, e.g. 5 colors give 3 bits and 8 entries. 129 to 256
   // colors round to 256 and are rejected here, which keeps indices below 128.
   if (cnt > 255)
    { new IPZap("Too many colors for a GIF"); return false; }
   else if ( (numofcolors = (1 << getBitsRequired(cnt))) == 256)
   { new IPZap(" 128 colors exceeded - switch on LZW compression in 'Settings' for 256");
     return false; }

   // Opened only after the checks, so a rejected image creates no file.
   FileOutputStream fos = new FileOutputStream(outfile);

   byte[] localcol = new byte[numofcolors * 3];
   // Trims the palette to numofcolors entries; slots past cnt stay zero.
   System.arraycopy(colors, 0, localcol, 0, (numofcolors * 3));
   colors = localcol;

   // ------------------------------------
   // start of main part
   // ------------------------------------

   String name = anim ? "GIF89a" : "GIF87a";

   // write filetype tag, gif_87 or gif_89

   for (i = 0; i < name.length(); i++) fos.write((byte) name.charAt(i));

   // global color table present, color resolution 7, size of the table

   fsz = (byte) (0x0 | 1 << 7 | bResolution << 4 | 0 << 3 | ((getBitsRequired(numofcolors) - 1) & 0x7));

   // screen width, screen height

   writeWord(fos, iwidth); writeWord(fos, iheight);

   // packed fields, background index, pixel aspect ratio

   fos.write(fsz); fos.write(0); fos.write(0);

   // global color map.
   // the number of colors has to be a power of two

   fos.write(colors, 0, colors.length);

   // The graphic control extension exists only in GIF89a, so it is written only for anim.
   if (anim)
   {
    // extension label, gcontrolext label and blocksize

    fos.write(0x21); fos.write(0xf9); fos.write(0x04);

    fos.write(transindex < 0 ? 0 : 1); // transparency bit
    BLib.WriteWord(fos, (short) 0); // delay. not used.
    fos.write((byte) transindex); // transindex
    fos.write(0x00); // terminator
   }

   // ------------------------------------
   // image descriptor block
   // ------------------------------------

   int lct = 0 & 0x1;
   int il = 0;
   int srt = 0 & 0x1;
   int rsrvd = 0 & 0x3;
   int sizeoflct = (0 & 0x7);
   fsz = (byte) (0x0 | lct << 7 | il << 6 | srt << 5 | rsrvd << 3 | sizeoflct);

   // image separator, left, top, width, height, packed fields
   fos.write(0x2C); writeWord(fos, (short) 0); writeWord(fos, (short) 0);
   writeWord(fos, iwidth); writeWord(fos, iheight); fos.write(fsz);

   // ------------------------------------
   // actual image data compression & output
   // ------------------------------------

   getBitsRequired(numofcolors);

   // Fixed root size of 8 regardless of palette size; encodeLzw emits 9-bit codes.
   int compsize = 8;
   fos.write(compsize);
   encodeLzw(fos, compsize, pixels);
   // A zero-length block ends the image data, and 0x3B ends the file.
   fos.write(0); fos.write(0x3B); // Bytecount and trailer
   fos.close();

   return true;
  }

 /**
  * Bits needed for indices 0..colors-1, at least 1: 2 gives 1, 5 gives 3, 128 gives 7, 129 gives
  * 8, and 0 gives 0.
  */
 static byte getBitsRequired(int colors)
  {
   byte bits = 1;

   // input: number of colors in file.
   // GIF can only contain a max. of 256 colors.

   if (colors-- == 0) return 0;
   while ((colors >>= 1) != 0) bits++;
   return bits;
  }

 /**
  * Returns false on any failure; writeGif has already shown its own message when it returns false.
  */
 static boolean go(File output, BufferedImage img, boolean anim)
  {
   try { if (writeGif(output, img, anim) == false) return false; }
   catch (Exception e)
    {
     new IPZap("Unable to write GIF image to file " + output.getName());
     return false;
    }

   return true;
  }

 static void writeWord(OutputStream os, short x)
 throws IOException
  {
   // GIF words are little-endian, low byte first.
   os.write(x & 0xff); os.write((x >> 8) & 0xff);
  }
}
