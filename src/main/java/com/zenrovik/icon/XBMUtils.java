package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.File;

/**
*  Reads an XBM bitmap file directly into an image.
*/

class XBMUtils
{
 static String HEX = "0123456789abcdef";
 static int[] VALS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
 /**
  * Parse position is static state shared by all the helpers below.
  */
 static int pos, len;

 static Image getImage(File f, Color bg, boolean unicolor)
 {
  String contents = IPUtils.getAnyFileAsString(f);
  if (contents == null) return null;
  len = contents.length();
  pos = 0;

  // Set bits become black when unicolor, otherwise the current palette color; clear bits become
  // bg.
  int currrgb = (unicolor ? Color.black.getRGB() : Palette.currcolor);
  int bgrgb = bg.getRGB();

  String s = null;
  int width = 0, height = 0, i = 0;

  // Expects "#define name_width W #define name_height H": two tokens are skipped before each
  // number.
  if ((s = nextToken(contents)) == null) return null;
  if ((s = nextToken(contents)) == null) return null;

  if ((s = nextToken(contents)) == null) return null;
  else width = Integer.parseInt(s);
  if (width <= 0) return null;

  if ((s = nextToken(contents)) == null) return null;
  if ((s = nextToken(contents)) == null) return null;

  if ((s = nextToken(contents)) == null) return null;
  else height = Integer.parseInt(s);
  if (height <= 0) return null;
  // Multiplied as long so sizes whose pixel count overflows an int are refused.
  if ((long) height * width > Integer.MAX_VALUE) return null;

  int[] pixels = new int[height * width];

  // Pixel values start after the first '{'.
  if ((pos = contents.indexOf('{', pos)) < 0) return null;

  int next = 0, j = 0, row = 0;
  while ((next = getNextVal(contents)) >= 0)
  {
   // row is a flat index into pixels; each byte gives 8 pixels, bit 0 first, so 0x05 gives set,
   // clear, set, then five clear. Each row starts a new byte: the bits past its end are padding.
   for (i = 1, j = 0; j < 8 && row < pixels.length; j++) // stops at the end of the pixel array
   {
    if ((i & next) > 0) pixels[row++] = currrgb;
    else pixels[row++] = bgrgb;
    i <<= 1;
    if (row % width == 0) break;
   }
  }
  return Bar.handle.createImage(new MemoryImageSource(width, height, pixels, 0, width));
 }

 /**
  * Reads the one or two hex digits after the next 'x'; returns -1 once no 'x' remains, ending the
  * read loop.
  */
 static int getNextVal(String s)
 {
  if ((pos = s.indexOf('x', pos)) < 0) return -1;
  char c = s.charAt(++pos);
  int result = VALS[HEX.indexOf(Character.toLowerCase(c))] << 4;
  c = s.charAt(++pos);
  if (HEX.indexOf(Character.toLowerCase(c)) < 0) return result >> 4; // a single digit, as in 0x5
  return (result | VALS[HEX.indexOf(Character.toLowerCase(c))]);
 }

 static int nextNonSpace(String s)
 {
  char c;
  while (pos < len)
  {
   c = s.charAt(pos);
   if (c != ' ' && c != '\n' && c != '\r' && c != '\t') return pos;
   pos++;
  }
  return -1;
 }

 static int nextSpace(String s)
 {
  char c;
  while (pos < len)
  {
   c = s.charAt(pos);
   if (c == ' ' || c == '\n' || c == '\r' || c == '\t') return pos;
   pos++;
  }
  return -1;
 }

 /**
  * A token runs from the next non-whitespace to the next whitespace or the end of s; pos is left
  * at that whitespace.
  */
 static String nextToken(String s)
 {
  int npos = nextNonSpace(s);
  if (npos < 0) return null;
  int sp = nextSpace(s);
  if (sp < 0) return s.substring(npos);
  else return s.substring(npos, sp);
 }
}
