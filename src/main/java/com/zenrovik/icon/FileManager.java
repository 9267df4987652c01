/*
 * Drives the image file commands: choosing a file to open, cut from or overlay, and saving the
 * current image in the format held in filetype. Files are picked through FileFinder or
 * ImageOpener, with the suffix list widened when havejai or haveqt is set. chooserdir carries the
 * last directory from one dialog to the next. Saving asks for a name only for a new file or
 * save-as, fixes its extension, then hands the image to the writer for that format.
 */
package com.zenrovik.icon;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

class FileManager
{
  /**
   * Format codes; filetype holds one, and getTypeAsString maps most of them to an extension.
   */
  static final int JPEG = 0, GIF87 = 1, GIF89 = 2, AGIF = 3, PNG = 4,
                   TRANS_PNG = 5, BMP = 6, BMP8 = 7, BMP24 = 8,
                   ICO = 9, CUR = 10, ANI = 11, PICT = 12, XBM = 13,
                   XPM = 14, XPM_HOT = 15, SHAPE = 16, TIFF = 17;
  static boolean haveqt, havejai, registered;
  static File chooserdir, currfile;
  static int filetype;
  private static void showRegistrationNotice()
  {
    new IPMsg("Lines appear across saved images until the software is registered (use UNDO to remove)");
  }
  /**
   * Only the first dot counts: "pic" becomes "pic.png", "pic." becomes "pic.png" without a second
   * dot, and a name with a dot before its end, such as "my.pic", is kept as is.
   */
  static File checkExtension(File file, int type)
  {
    String ext = FileManager.getTypeAsString(type);
    String nm = file.getName();
    int dot = nm.indexOf('.');
    int ll = nm.length() - 1;
    if (dot == ll)
      return new File(file.getParent(), nm + ext);
    if (dot > -1)           // already has an extension
      return file;
    return new File(file.getParent(), nm + '.' + ext);
  }
  static void cutFile(boolean svg)
  {
    File file = getChooserFile("Choose the image from which to cut from.");
    if (file == null)
      return;
    Image img = FileUtils.getImage(file, true, IconPainter.backcol);
    if (img != null)
      new CutImage(img, svg);
  }
  static File getChooserFile(String comment)
  {
    // Fourteen slots: ten base suffixes plus up to three for havejai and one for haveqt.
    String[] suffix = new String[]
    {
      ".jpg", ".gif", ".ani", ".ico", ".cur", ".bmp",
      ".xbm", ".xpm", ".bm", ".pm", "", "", "", ""
    };
    int slen = 10;
    if (havejai)
    {
      suffix[slen++] = ".png";
      suffix[slen++] = ".tif";
      suffix[slen++] = ".tiff";
    }
    if (haveqt)
      suffix[slen++] = ".pct";
    File file = ImageOpener.ask(chooserdir, comment, "Selected file", suffix, slen);
    if (file == null)
      return null;
    // The directory is remembered even if the file turns out to be missing.
    chooserdir = file.getParentFile();
    if (!file.exists())
    {
      new IPZap("Unable to find the file " + file.getName());
      return null;
    }
    return file;
  }
  static File getSaveFile()
  {
    String[] suffix = new String[1];
    // A single suffix limits the save dialog to files of the current format, e.g. ".png" for PNG.
    suffix[0] = "." + getTypeAsString(filetype);
    File file = FileFinder.ask(chooserdir, "Specify the saved file name",
                   FileFinder.SAVE, "Name of " + suffix[0] + " file",
                   suffix, 1);
    if (file != null)
      chooserdir = file.getParentFile();
    return file;
  }
  static String getTypeAsString(int filetype)
  {
    return switch (filetype)
    {
      case FileManager.PNG, FileManager.TRANS_PNG -> "png";
      case FileManager.GIF89, FileManager.GIF87 -> "gif";
      case FileManager.BMP8, FileManager.BMP24 -> "bmp";
      case FileManager.JPEG -> "jpg";
      case FileManager.ICO -> "ico";
      case FileManager.ANI -> "ani";
      case FileManager.CUR -> "cur";
      case FileManager.PICT -> "pct";
      case FileManager.XPM, FileManager.XPM_HOT -> "xpm";
      case FileManager.XBM -> "xbm";
      case FileManager.TIFF -> "tif";
      case FileManager.SHAPE -> "ips";
      default -> null;
    };
  }
  static void openFile()
  {
    File file = getChooserFile("Choose the image file to open");
    if (file != null)
      FileManager.tryOpen(file);
  }
  static void overlayFile()
  {
    File file = getChooserFile("Choose the image to overlay.");
    if (file == null)
      return;
    Image img = IPUtils.getImage(file);
    if (img == null)
      return;
    IconPainter.startAdd();
    Graphics g = IconPainter.transimg.createGraphics();
    // Centers the overlay: a 16-pixel-wide image on 32 columns starts at x 8, and a larger image
    // gets a negative offset and is clipped.
    int x = IconPainter.cols - img.getWidth(null);
    x /= 2;
    int y = IconPainter.rows - img.getHeight(null);
    y /= 2;
    g.drawImage(img, x, y, null);
    IPLib.paintTransImg();
  }
  static void saveFile(boolean saveas)
  {
    Status.clear();
    File outfile = null;
    if (saveas || FileManager.currfile == null)
    {
      outfile = getSaveFile();
      if (outfile == null)
        return;
      outfile = checkExtension(outfile, filetype);
      // ICO and CUR skip the overwrite prompt here.
      if (outfile.exists()
          && (filetype != CUR && filetype != ICO)
          && !IPQ.ask("Overwrite the existing file with this name?",
                      "Overwrite", "Cancel"))
        return;
    }
    else
    {
      outfile = FileManager.currfile;
    }
    // Unregistered saves first draw a dark gray cross through the center into the image itself, at
    // x 16 and y 16 for 32 by 32, so the mark is written out too.
    if (!registered)
    {
      IconPainter.startAdd();
      BufferedImage img = IconPainter.curr;
      Graphics g = img.createGraphics();
      int w = img.getWidth() / 2;
      int h = img.getHeight() / 2;
      g.setColor(Color.darkGray);
      g.drawLine(w, 0, w, img.getHeight());
      g.drawLine(0, h, img.getWidth(), h);
      IconPainter.refreshAll();
      showRegistrationNotice();
    }
    // A writer returning false ends the save before Bar takes the new name.
    switch (filetype)
    {
      case GIF87, GIF89 -> 
      {
        if (DisplayMenu.gif.isYes())
        {
          if (!GCreator.go(outfile, IconPainter.curr, filetype == GIF89))
            return;
        }
        else
        {
          if (!GCreator128.go(outfile, IconPainter.curr, filetype == GIF89))
            return;
        }
      }
      case TRANS_PNG, PNG -> 
      {
        if (!JAIMethods.savePNG(outfile, IconPainter.curr, filetype))
          return;
      }
      case JPEG -> 
      {
        if (!saveJPEG(outfile, IconPainter.curr))
          return;
      }
      case BMP8 -> 
      {
        if (!new B2Creator().saveIt(outfile, IconPainter.curr))
          return;
      }
      case BMP24 -> 
      {
        if (!new BCreator().saveIt(outfile, IconPainter.curr))
          return;
      }
      case TIFF -> 
      {
        if (!JAIMethods.saveTiff(outfile, IconPainter.curr))
          return;
      }
      case ICO, CUR -> 
      {
        if (!ISave.go(outfile, filetype))
          return;
      }
      case ANI -> 
      {
        if (!ACreator.saveA(outfile))
          return;
      }
      case XPM, XPM_HOT -> 
      {
        if (!XPMCreator.saveIt(outfile, filetype))
          return;
      }
      case XBM -> 
      {
        if (!XBMCreator.saveIt(outfile))
          return;
      }
    }
    // Bar takes the name only when a new one was chosen; a plain save keeps the current file.
    if (saveas || FileManager.currfile == null)
      Bar.setFile(outfile);
  }
  static boolean saveJPEG(File outfile, BufferedImage img)
  {
    // Any exception while opening or encoding reports the failure and returns false;
    // try-with-resources closes the stream either way.
    try (FileOutputStream fos = new FileOutputStream(outfile))
    {
      JPEGImageEncoder enc = JPEGCodec.createJPEGEncoder(fos);
      JPEGEncodeParam param = enc.getDefaultJPEGEncodeParam(img);
      // The second argument leaves baseline forcing off.
      param.setQuality(JPEGQuality.getQuality(), false);
      enc.setJPEGEncodeParam(param);
      enc.encode(img);
    }
    catch (Exception e)
    {
      new IPZap("Unable to write the JPEG file to disk.");
      return false;
    }
    return true;
  }
  /**
   * Clears the painter, then copies an image matching the grid size straight into the current
   * image at 0,0 and records the file; any other size goes to OpenFileDialog with the file.
   */
  static void tryOpen(File file)
  {
    Image in = FileUtils.getImage(file, false, IconPainter.backcol);
    if (in == null)
      return;
    IPUtils.completeClear();
    if (in.getWidth(null) == IconPainter.cols
        && in.getHeight(null) == IconPainter.rows)
    {
      Bar.setFile(file);
      IconPainter.curr.createGraphics().drawImage(in, 0, 0, null);
      in.flush();
      IconPainter.startAdd();
      IconPainter.refreshAll();
    }
    else
      new OpenFileDialog(in, file);
    System.gc();
  }
}
