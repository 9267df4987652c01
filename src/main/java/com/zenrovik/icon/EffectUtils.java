/*
 * Image effects for the icon editor, each working on the pixels of a BufferedImage. The blur, edge
 * and sharpen methods only build a convolution Kernel from a strength word and hand it to
 * ImageEffect.applyConvolve. The other methods work on pixels directly: either a from image is
 * read and a to image written, or one image is changed in place. The direct pixel methods cast the
 * raster buffer to DataBufferInt, so those images must store one packed ARGB int per pixel.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.Kernel;
import java.util.Random;

class EffectUtils {

  /**
   * Builds an averaging kernel whose weights sum to 1, so flat areas keep their colour. A type
   * starting with "Low" gives 3x1 weights of 1/3, "Medium" gives 3x3 weights of 1/9, and any other
   * value gives 5x5 weights of 1/25.
   */
  static void blur(String type) {

    float weight;
    float[] data;
    Kernel k;

    if (type.startsWith("Low")) {
      weight = 1.0f / 3.0f;
      data = new float[3];
      for (int i = 0; i < 3; i++) data[i] = weight;
      k = new Kernel(3, 1, data);
    }
    else if (type.startsWith("Medium")) {
      weight = 1.0f / 9.0f;
      data = new float[9];
      for (int i = 0; i < 9; i++) data[i] = weight;
      k = new Kernel(3, 3, data);
    }
    else {
      weight = 1.0f / 25.0f;
      data = new float[25];
      for (int i = 0; i < 25; i++) data[i] = weight;
      k = new Kernel(5, 5, data);
    }
    ImageEffect.applyConvolve(k, false);
  }

  /**
   * Moves each selected channel part of the way toward 255. A type ending in "red", "green" or
   * "blue" lifts only that channel, and any other type lifts all three.
   */
  static void brighten(BufferedImage from, BufferedImage to, int amount, String type) {

    int i, pix;
    int c1, c2, c3;

    // The loop runs over the length of from's buffer but writes into to's buffer at the same
    // index, so to must be at least as large as from.
    int[] fromData = ((DataBufferInt)from.getRaster().getDataBuffer()).getData();
    int len = fromData.length;

    int[] data = ((DataBufferInt)to.getRaster().getDataBuffer()).getData();

    // Amounts above 100 are capped at full strength, which turns the chosen channels white.
    float pct = amount / 100.0f;
    if (pct > 1) pct = 1.0f;

    int mode = 0;
    if (type.endsWith("red"))
      mode = 1;
    else if (type.endsWith("green"))
      mode = 2;
    else if (type.endsWith("blue"))
      mode = 3;

    for (i = 0; i < len; i++) {

      pix = fromData[i];

      c1 = (pix & 0x00FF0000) >> 16;
      c2 = (pix & 0x0000FF00) >> 8;
      c3 = pix & 0x000000FF;

      switch (mode) {
        case 1:
          // Example with amount 50: a red of 100 becomes 100 + 155 * 0.5 = 177.5, which is
          // truncated to 177.
          c1 = (int)(c1 + (255 - c1) * pct);
          break;
        case 2:
          c2 = (int)(c2 + (255 - c2) * pct);
          break;
        case 3:
          c3 = (int)(c3 + (255 - c3) * pct);
          break;
        default:
          c1 = (int)(c1 + (255 - c1) * pct);
          c2 = (int)(c2 + (255 - c2) * pct);
          c3 = (int)(c3 + (255 - c3) * pct);
          break;
      }
      // The top byte is copied from the source pixel, so alpha is never changed.
      data[i] = (pix & 0xFF000000) + (c1 << 16) + (c2 << 8) + c3;
    }
  }

  /**
   * Copies img onto dst, then paints four translucent trapezoids of depth offset along the left,
   * top, right and bottom edges. With "up", the left and top are light and the right and bottom
   * are dark. Any other dir swaps them, so the button looks pressed.
   */
  static void buttonize(BufferedImage img, BufferedImage dst, int offset, String dir) {

    int w = dst.getWidth();
    int h = dst.getHeight();

    int[] x = new int[4];
    int[] y = new int[4];

    Graphics g = dst.createGraphics();

    g.drawImage(img, 0, 0, null);

    g.setColor(dir.endsWith("up") ? new Color(225, 225, 225, 125) : new Color(55, 55, 55, 125));
    x[0] = 0; y[0] = 0;
    x[1] = offset; y[1] = offset;
    x[2] = offset; y[2] = h - offset;
    x[3] = 0; y[3] = h;
    g.fillPolygon(x, y, 4);

    g.setColor(dir.endsWith("up") ? new Color(190, 190, 190, 190) : new Color(85, 85, 85, 125));
    x[0] = 0; y[0] = 0;
    x[1] = offset; y[1] = offset;
    x[2] = w - offset; y[2] = offset;
    x[3] = w; y[3] = 0;
    g.fillPolygon(x, y, 4);

    g.setColor(dir.endsWith("up") ? new Color(85, 85, 85, 125) : new Color(190, 190, 190, 125));
    x[0] = w; y[0] = 0;
    x[1] = w - offset; y[1] = offset;
    x[2] = w - offset; y[2] = h - offset;
    x[3] = w; y[3] = h;
    g.fillPolygon(x, y, 4);

    g.setColor(dir.endsWith("up") ? new Color(55, 55, 55, 125) : new Color(225, 225, 225, 125));
    x[0] = 0; y[0] = h;
    x[1] = offset; y[1] = h - offset;
    x[2] = w - offset; y[2] = h - offset;
    x[3] = w; y[3] = h;
    g.fillPolygon(x, y, 4);
  }

  /**
   * Lays a grid of size by size squares over a copy of from, alternating between two translucent
   * light greys like a checkerboard.
   */
  static void check(BufferedImage from, BufferedImage to, int size, String type) {

    int i, x;
    int skip = 0;
    int rowSkip = 0;

    Random rand = new Random();
    Color opaq1 = new Color(225, 225, 225, 125);
    Color opaq2 = new Color(190, 190, 190, 125);

    Graphics g = to.createGraphics();

    g.drawImage(from, 0, 0, null);

    int w = to.getWidth();
    int h = to.getHeight();

    // The step is size, so size must be positive. A size of zero would never move on.
    for (int y = 0; y < h; y += size) {

      for (x = 0; x < w; x += size) {

        if (skip != 0) {
          g.setColor(opaq1);
          skip = 0;
        }
        else {
          g.setColor(opaq2);
          skip = 1;
        }
        // A "Random" type replaces the checker shade with mid grey at a random alpha from 100 to
        // 149 for each square.
        if (type.startsWith("Random")) {
          i = rand.nextInt(50) + 100;
          Color c2 = new Color(100, 100, 100, i);
          g.setColor(c2);
        }

        g.fillRect(x, y, size, size);
      }
      // alternate the starting shade on each row
      if (rowSkip != 0) {
        rowSkip = 0;
        skip = 0;
      }
      else {
        rowSkip = 1;
        skip = 1;
      }
    }
  }

  /**
   * Scales each selected channel toward 0, and it picks channels by the same lowercase suffixes as
   * brighten.
   */
  static void darken(BufferedImage from, BufferedImage to, int amount, String type) {

    int i, pix;
    int c1, c2, c3;

    int[] fromData = ((DataBufferInt)from.getRaster().getDataBuffer()).getData();
    int len = fromData.length;

    int[] data = ((DataBufferInt)to.getRaster().getDataBuffer()).getData();

    // An amount of 25 gives a factor of 0.75, so a channel of 200 becomes 150. Amounts of 100 or
    // more give 0, which turns the chosen channels black.
    float pct = 1.0f - (amount / 100.0f);
    if (pct < 0) pct = 0.0f;

    int mode = 0;
    if (type.endsWith("red"))
      mode = 1;
    else if (type.endsWith("green"))
      mode = 2;
    else if (type.endsWith("blue"))
      mode = 3;

    for (i = 0; i < len; i++) {

      pix = fromData[i];

      c1 = (pix & 0x00FF0000) >> 16;
      c2 = (pix & 0x0000FF00) >> 8;
      c3 = pix & 0x000000FF;

      switch (mode) {
        case 1:
          // The compound assignment multiplies as a float and then truncates back to int.
          c1 *= pct;
          break;
        case 2:
          c2 *= pct;
          break;
        case 3:
          c3 *= pct;
          break;
        default:
          c1 *= pct;
          c2 *= pct;
          c3 *= pct;
          break;
      }
      data[i] = (pix & 0xFF000000) + (c1 << 16) + (c2 << 8) + c3;
    }
  }

  /**
   * Builds a kernel whose weights sum to zero, so flat areas turn to 0 and only changes in colour
   * remain. "High" is a 5x5 diagonal gradient, "Medium" a 3x3 diagonal gradient, and anything else
   * the 3x3 four-neighbour Laplacian.
   */
  static void edge(String type) {

    Kernel k = null;
    float[] data = null;

    if (type.startsWith("High")) {
      data = new float[] {
          -1, -1, -1, -1, 0,
          -1, -1, -1,  0, 1,
          -1, -1,  0,  1, 1,
          -1,  0,  1,  1, 1,
           0,  1,  1,  1, 1
      };
      k = new Kernel(5, 5, data);
    }
    else if (type.startsWith("Medium")) {
      data = new float[] {
          -1, -1, 0,
          -1,  0, 1,
           0,  1, 1
      };
      k = new Kernel(3, 3, data);
    }
    else {
      data = new float[] {
          0,  1, 0,
          1, -4, 1,
          0,  1, 0
      };
      k = new Kernel(3, 3, data);
    }
    ImageEffect.applyConvolve(k, true);
  }

  /**
   * Scatters pixels: each target pixel copies a source pixel moved by a random distance from 0 to
   * radius on each axis, in a random direction. Coordinates are clamped to the image edges.
   */
  static void fuzz(BufferedImage from, BufferedImage to, int radius) {

    int x, y;
    Random rand = new Random();
    int width = to.getWidth();
    int height = to.getHeight();
    int widM1 = width - 1;
    int heiM1 = height - 1;

    for (y = 0; y < height; y++) {
      for (x = 0; x < width; x++) {

        // nextInt needs a positive bound, so radius must be at least 0. A radius of 0 copies every
        // pixel from its own place.
        int x2 = rand.nextInt(radius + 1);
        if (rand.nextBoolean())
          x2 = x - x2;
        else
          x2 = x + x2;
        if (x2 < 0) x2 = 0;
        else if (x2 > widM1) x2 = widM1;

        // Vertical offset is 0 to radius inclusive too.
        int y2 = rand.nextInt(radius + 1);
        if (rand.nextBoolean())
          y2 = y - y2;
        else
          y2 = y + y2;
        if (y2 < 0) y2 = 0;
        else if (y2 > heiM1) y2 = heiM1;

        // Source coordinates are clamped against to's size, so from must be at least that large.
        to.setRGB(x, y, from.getRGB(x2, y2));
      }
    }
  }

  /**
   * Replaces each pixel in place with the grey (3R + 4G + 2B) / 9, keeping alpha. For example, R
   * 90, G 180 and B 45 give (270 + 720 + 90) / 9 = 120.
   */
  static void grayout(BufferedImage dst) {

    int pix, k, m, v;

    int[] data = ((DataBufferInt)dst.getRaster().getDataBuffer()).getData();

    int len = data.length;

    for (k = 0; k < len; k++) {

      pix = data[k];

      m =  (pix & 0x00FF0000) >> 16;
      v = 3 * m;
      m =  (pix & 0x0000FF00) >> 8;
      v += 4 * m;
      m =   pix & 0x000000FF;
      v += 2 * m;
      v /= 9;

      data[k] = (pix & 0xFF000000) + (v << 16) + (v << 8) + v;
    }
  }

  /**
   * Inverts one channel when mode ends in "Red", "Green" or "Blue" (capitalised, unlike brighten
   * and darken), and otherwise inverts all three.
   */
  static void invert(String mode, BufferedImage dst) {

    int md, pix, k;
    int c1, c2, c3;

    if (mode.endsWith("Red"))
      md = 1;
    else if (mode.endsWith("Green"))
      md = 2;
    else if (mode.endsWith("Blue"))
      md = 3;
    else
      md = 0;

    int[] data = ((DataBufferInt)dst.getRaster().getDataBuffer()).getData();

    int len = data.length;

    for (k = 0; k < len; k++) {

      pix = data[k];

      c1 =  (pix & 0x00FF0000) >> 16;
      c2 =  (pix & 0x0000FF00) >> 8;
      c3 =  pix & 0x000000FF;

      switch (md) {
        case 1:
          c1 = 255 - c1;
          break;
        case 2:
          c2 = 255 - c2;
          break;
        case 3:
          c3 = 255 - c3;
          break;
        default:
          // XOR with 0x00FFFFFF flips all three colour bytes at once and keeps alpha. The continue
          // skips the rebuild below.
          data[k] = pix ^ 0x00FFFFFF;
          continue;
      }
      data[k] = (pix & 0xFF000000) + (c1 << 16) + (c2 << 8) + c3;
    }
  }

  /**
   * Restores the background colour in dst wherever IconPainter.curr has its RGB. The
   * buffers are indexed alike, so curr must be at least as long as dst.
   */
  static void refreshBack(BufferedImage dst) {

    int back, k;

    int[] data = ((DataBufferInt)dst.getRaster().getDataBuffer()).getData();
    int len = data.length;

    int[] curr = ((DataBufferInt)IconPainter.curr.getRaster().getDataBuffer()).getData();

    back = IconPainter.back;

    for (k = 0; k < len; k++) {

      // Only the RGB bits are compared, but the full back value, alpha included, is written.
      if ((curr[k] & 0xffffff) == (back & 0xffffff)) data[k] = back;
    }
  }

  /**
   * Builds a kernel whose weights sum to 1, so flat areas keep their colour while edges are
   * boosted.
   */
  static void sharpen(String type) {

    Kernel k = null;
    float[] data = null;
    float amt = -1.0f;

    if (type.startsWith("Low")) {
      // New float arrays start at zero, so the corners stay 0 and only the four side neighbours
      // get -1 against a centre of 5.
      data = new float[9];
      data[1] = amt;
      data[3] = amt;
      data[4] = 5;
      data[5] = amt;
      data[7] = amt;
      k = new Kernel(3, 3, data);
    }
    else if (type.startsWith("Medium")) {
      data = new float[9];
      for (int i = 0; i < 9; i++) data[i] = amt;
      data[4] = 9;
      k = new Kernel(3, 3, data);
    }
    else {
      data = new float[25];
      for (int i = 0; i < 25; i++) data[i] = amt;
      // The centre is 25, and with 24 neighbours of -1 the total is 1.
      data[12] = -amt * 25;
      k = new Kernel(5, 5, data);
    }
    ImageEffect.applyConvolve(k, false);
  }

}
