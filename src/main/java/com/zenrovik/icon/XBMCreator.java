package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;

/**
*  Saves an image as an XBM file.
*/

class XBMCreator
{
 static boolean saveIt(File f)
 {
  BufferedImage curr = IconPainter.curr;
  int w = curr.getWidth(), h = curr.getHeight();

  int back_rgb = IconPainter.back;

  String abPre = f.getName();
  int x = abPre.lastIndexOf("."); // see if the absolute prefix has a suffix
  if (x > 0) abPre = abPre.substring(0, x);
  // The name becomes part of the C identifiers in the #define lines.
  abPre = abPre.replace(' ', '$');  // may have XBM incompat. filenames
  StringBuffer sb = new StringBuffer(1024);
  sb.append("#define ").append(abPre).append("_width ").append(w).append('\n');
  sb.append("#define ").append(abPre).append("_height ").append(h).append('\n');
  sb.append("static char ").append(abPre).append("_bits[] = {\n  ");

  int position = 0, group = 1, val = 0, wn = 0;
  for (int r = 0; r < h; r++)
  {
   // Checked only at row starts, so a line wraps after at least 96 pixels (12 bytes) and may hold
   // more.
   if (wn > 95) // 12 * 8 pixels
   {
    wn = 0;
    sb.append("\n  ");
   }
   for (int c = 0; c < w; c++)
   {
    // Bit 0 is the first pixel of each byte; any pixel not exactly the background color sets its
    // bit.
    if (curr.getRGB(c, r) != back_rgb) val |= group; // add this pixel
    position++;
    // The mask keeps group within one byte; it is reset to 1 once 8 pixels are done.
    group = (group << 1) & 255;  // next bit out of 8
    if (position > 7 || c == w - 1) /* just did this group, or the row: rows are padded to bytes */
    {
     sb.append(" 0x");
     String s = Integer.toHexString(val);
     // Pads to two hex digits, e.g. 5 is written 0x05.
     if (s.length() == 1) sb.append('0');
     sb.append(s).append(',');
     position = 0;
     group = 1;
     val = 0;
    }
    wn++; // next horizontal pixel
   }
  }
  // At least one byte is always written here, since every row ends one.
  sb.setLength(sb.length() - 1); // remove final comma
  sb.append("};\n");
  IPUtils.writeFileAsString(f, sb.toString());
  return true;
 }
}
