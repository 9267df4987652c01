/*
 * Reads one 4-bit or 8-bit icon image found after a "framicon" marker in a file. It reads the
 * header, the first directory entry, the bitmap header and the palette in that order. Then it
 * reads the bottom-up colour pixels, and the one-bit mask paints masked pixels with bgColor. Any
 * unsupported format or failed read returns null instead of an image.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFrame;

public class FastA extends JFrame {

  /**
   * Byte sizes of the icon header, of one directory entry and of the bitmap information header.
   */
  static final int idlen = 6;
  static final int delen = 16;
  static final int bilen = 40;

  // convert dword (32-bits) to int

  static int dwordToInt(byte[] data, int start) {

    // Little-endian, so the bytes 0x78 0x56 0x34 0x12 give 0x12345678.
    return ((data[start + 3] & 0xFF) << 24) | ((data[start + 2] & 0xFF) << 16)
           | ((data[start + 1] & 0xFF) << 8) | (data[start] & 0xFF);
  }

  // convert word (16-bits) to int

  static int wordToInt(byte[] data, int start) {

    // Little-endian, so the bytes 0x34 0x12 give 0x1234.
    return ((data[start + 1] & 0xFF) << 8) |
            (data[start] & 0xFF);
  }

  static Image getImage(File file, Color bgColor) {

    int i, j, k, row, col, height, width;

    int numIcons;

    int[] pixData = null;

    int bitCount;

    int xorColSize, and;

    int mapLen;

    byte c;

    byte[] buf = new byte[bilen];

    try (FileInputStream str = new FileInputStream(file)) {

      if (!AUtils.find(str, "framicon")) return null;

      str.skip(4);

      // if here then first string (probably framicon) has been located
      // now read HEADER (6 bytes)

      str.read(buf, 0, idlen);
      // The image count is the word at offset 4 of the header, and only the first image is
      // decoded.
      numIcons = wordToInt(buf, 4);

      // read first ICONDIRENTRY (16 bytes)

      str.read(buf, 0, delen);
      width = buf[0];
      height = buf[1];

      if (width == 34) {
        return null;
      }

      // skip the remaining directory entries

      if (numIcons > 1) {
        for (i = 1; i < numIcons; i++) {
          str.skip(delen);
        }
      }

      str.read(buf, 0, bilen);
      // The bit count is the word at offset 14, and only 4 and 8 are accepted.
      bitCount = wordToInt(buf, 14);

      if (bitCount == 1) {
        return null;
      }
      if (bitCount != 4 && bitCount != 8) {
        return null;
      }

      // read color palette

      mapLen = 1;
      i = 0;
      // The palette has 2^bitCount entries: 16 for 4-bit and 256 for 8-bit.
      while (i < bitCount) {
        mapLen = mapLen << 1;
        ++i;
      }

      int[] colMap = new int[mapLen];

      for (j = 0 ; j < mapLen; j++) {
        str.read(buf, 0, 4); // RGBQUAD.
        // Palette entries are stored blue, green, red, and each is made fully opaque.
        colMap[j] = 0xFF000000 | ((buf[2] & 0xFF) << 16) | ((buf[1] & 0xFF) << 8) | (buf[0] & 0xFF); //BGR.
      }

      xorColSize = width * height;

      pixData = new int[xorColSize];


      byte[] bb = new byte[1];


      // read XOR bitmap

      col = 0;

      // Rows are stored bottom-up, so filling starts at the last row and moves up one width per
      // row.
      row = (height - 1) * width;

      if (bitCount == 4) {

        // In 4-bit mode each byte holds two pixels, high nibble first.
        mapLen = xorColSize / 2;

        for (i = 0; i < mapLen; i++) {
          str.read(bb, 0, 1);
          c = (byte)((bb[0] & 0xF0) >> 4);
          pixData[row + col] = colMap[c];
          col++;
          c = (byte)(bb[0] & 0x0F);
          pixData[row + col] = colMap[c];
          col++;

          if (col == width) {
            row -= width;
            col = 0;
          }
        }
      }
      else {

        for (i = 0; i < xorColSize; i++) {

          str.read(bb, 0, 1);
          c = bb[0];

          pixData[row + col] = colMap[c & 0xFF];

          col++;

          if (col == width) {
            row -= width; // go up one line
            col = 0;
          }
        }
      }

      // The mask has one bit per pixel, so it is width times height over 8 bytes.
      and = xorColSize / 8;

      col = 0;
      row = (height - 1) * width;

      mapLen = 0;

      for (i = 0; i < and; i++) {

        // mapLen now counts the mask bytes read in the current row, so each row can be padded out
        // to 4 bytes.
        if (mapLen == 4) mapLen = 0;

        str.read(bb, 0, 1);
        c = bb[0];
        ++mapLen;

        k = 128;

        // one bit per pixel

        for (j = 0; j < 8; j++) {

          if ((c & k) != 0) {
            // A set mask bit makes that pixel the background colour.
            pixData[row + col] = bgColor.getRGB();
          }
          k = k >> 1;
          col++;

          if (col == width) {
            // pad bytes
            if (mapLen < 4) {
              // For example, with width 16 a row uses 2 mask bytes, so 2 pad bytes are skipped.
              for (; mapLen < 4; mapLen++) str.read(bb, 0, 1); // pad bytes
            }
            row -= width;
            col = 0;
          }
        }
      }

    } catch (Exception e) {
      // Any failure while reading gives null, the same as an unsupported file.
      return null;
    }

    return Bar.handle.createImage(new MemoryImageSource(width, height, pixData, 0, width));
  }
}
