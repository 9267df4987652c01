/*
 * Holds one image from IUtils.extract with its file and numeric fields.
 */
package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;

class IData {
   File file;
   int pos, hgt, wid, xspot, yspot, colors, offset, size;
   BufferedImage img;
}
