package com.zenrovik.icon;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class Dither {

   public static void process(BufferedImage bi) {
      System.out.println("Starting...");
      // Copying into a three-byte BGR image drops any alpha channel, so the animator gets a fixed
      // pixel layout.
      BufferedImage nbi = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
      Graphics ng = nbi.createGraphics();
      // Both images share width and height, so drawing at the origin copies every pixel.
      ng.drawImage(bi, 0, 0, null);

      GIFAnimator ga = new GIFAnimator();
      ga.start("Test.gif");
      ga.setDelay(0);
      ga.addFrame(nbi);
      ga.finish();
      System.out.println("Done...");
   }
}
