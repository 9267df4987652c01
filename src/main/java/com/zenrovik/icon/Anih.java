/*
 * Holds one animation's frames, size, sequence, per-frame rates and timing, with jiffies
 * defaulting to 10.
 */
package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;

class Anih {
   File file;
   BufferedImage [] imgs;
   int wid, hgt, num, blits, jiffies, 
         seq[], rate[], xspot, yspot;
   String name, artist;
   Anih() {
      blits = 1;
      jiffies = 10;
   }
}
