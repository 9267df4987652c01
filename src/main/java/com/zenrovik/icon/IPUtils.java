package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.JMenuItem;

/**
 * Shared static helpers. The I/O buffers and the tracker are created lazily and reused by every
 * call.
 */
class IPUtils {
   static String EMPTY = "";

   static MediaTracker tracker;
   /** Class used to load IconPainter resources. */
   static Class cls;
   static final int BUFSIZE = 512;      		// buffer size for I/O.
   static byte[] buf;
   static ByteArrayOutputStream baos;

   static NumberFormat nf = NumberFormat.getInstance();
   static StringBuffer sb = new StringBuffer(10);
   static {
      nf.setMinimumIntegerDigits(1);
      nf.setMaximumFractionDigits(1);
   }
   /**
    * Byte counts below 103 are shown exactly, with no space before "bytes". Larger ones get one
    * decimal, e.g. 103 gives "0.1K", 1536 gives "1.5K" and 1048576 gives "1MB".
    */
   static String asK(long size) {
      // The shared buffer is cleared on every call. Callers keep only the returned String.
      sb.setLength(0);
      if(size < 103) {
         sb.append(size);
         if(size == 1) sb.append("byte"); else sb.append("bytes");
         return sb.toString();
      }
      else if(size < 1048576L) {
         sb.append(nf.format(size/1024f)).append("K");
         return sb.toString();
      }
      else {
         sb.append(nf.format(size/1048576f)).append("MB");
         return sb.toString();
      }
   }

   static void checkPackages() {
      // The flags are only ever set to true here, never cleared.
      if(isAvailable("com.sun.media.jai.codec.BMPEncodeParam")) FileManager.havejai = true;
      if(isAvailable("quicktime.qd.QDRect")) FileManager.haveqt = true;
   }

   static void clearAll() {
      // Both the current and original images are filled with the background over cols by rows.
      Graphics g = IconPainter.curr.createGraphics();
      g.setColor(IconPainter.backcol);
      g.fillRect(0,0, IconPainter.cols, IconPainter.rows);

      g = IconPainter.orig.createGraphics();
      g.setColor(IconPainter.backcol);
      g.fillRect(0,0, IconPainter.cols, IconPainter.rows);

      IconPainter.clearTransImg();
   }
   static void completeClear() {
      clearAll();
      // Also drops the undo state, so a cleared icon cannot be undone.
      IconPainter.undo = null;
      IconPainter.undone = false;
   }

   static void copy(BufferedImage src, BufferedImage dst) {
      Graphics2D g2D = dst.createGraphics();
      g2D.drawImage(src, 0, 0, null);
   }

   /**
    * With two or more channels below 100 the colour moves a third of the way to white. Otherwise
    * each channel is scaled by 0.8. E.g. (30,30,200) becomes (105,105,218), and (200,200,50)
    * becomes (160,160,40).
    */
   static Color darken(Color col) {
      Color rv = null;
      int nhi = 0;
      if(col.getRed() < 100) ++nhi;
      if(col.getGreen() < 100) ++nhi;
      if(col.getBlue() < 100) ++nhi;
      if(nhi > 1) {
         int r = (255 - col.getRed())/3 + col.getRed();
         if(r > 255) r = 255;

         int g = (255 - col.getGreen())/3  + col.getGreen();
         if(g > 255) g = 255;

         int b = (255 - col.getBlue())/3 + col.getBlue();
         if(b > 255) b = 255;

         rv = new Color(r, g, b);
      }
      else {
         rv = new Color((int)(col.getRed() * .8), (int)(col.getGreen() * .8), (int)(col.getBlue() * .8));
      }
      return rv;
   }
   static void defrost() {
      Bar.handle.setEnabled(true);
      Grid.handle.setEnabled(true);
   }

   /**
    * Disables the bar and grid. defrost re-enables them.
    */
   static void freeze() {
      Bar.handle.setEnabled(false);
      Grid.handle.setEnabled(false);
   }
   /**
    * Reads a whole file into the shared buffer. Returns null on any exception and decodes with the
    * platform default charset.
    */
   static String getAnyFileAsString(File p) {
      if(baos == null) {
         buf = new byte[BUFSIZE];
         baos = new ByteArrayOutputStream();
      }
      else baos.reset();

      InputStream ins = null;                     // The input stream we're reading from
      byte[] localBuf = buf;
      ByteArrayOutputStream localBaos = baos;

      try {      
         ins = new FileInputStream(p);
         if (ins == null) return null;                      // nope, nothing to read

         // read from it in blocks of 512 bytes, and write to the
         // autoextending byte array output stream.
         
         int cnt;
         // read returns -1 at end of file, which ends the loop.
         while((cnt = ins.read(localBuf, 0, BUFSIZE)) > 0){
            localBaos.write(localBuf,0, cnt);
         }
         ins.close();
      } catch(Exception e){
         return null;
      }
      return localBaos.toString();
   }
    
   /**
    * Opens the named resource and returns its contents as a String.
    * The class object cls is used to instantiate a stream
    * for reading the resource.
    */
   static String getFileAsString(String rsName) {
      if(baos == null) {
         buf = new byte[BUFSIZE];
         baos = new ByteArrayOutputStream();
      }
      else baos.reset();

      InputStream ins = null;                     // The input stream we're reading from
      byte[] localBuf = buf;
      ByteArrayOutputStream localBaos = baos;
    // now try to load the file

      try {
         // Returns null when the resource is missing or cannot be read.
         ins = cls.getResourceAsStream(rsName);     // open the file as a resource
         if (ins == null) return null;                      // nope, nothing to read

         // read from it in blocks of 512 bytes, and write to the
         // autoextending byte array output stream.

         int cnt;
         while((cnt = ins.read(localBuf, 0, BUFSIZE)) > 0){
            localBaos.write(localBuf,0, cnt);
         }
         ins.close();
      } catch(Exception e){
         return null;
      }

      // Once we've got the bytes in the ByteArrayOutputStream, we can
      // create a string from it.

      return localBaos.toString();
   }

   /**
    * Returns the URL of the named resource in the images directory,
    * or null if it isn't found.
    */
   static URL getIPURL(String rsName) {
      // The path is relative to the package of cls.
      return cls.getResource("images/"+rsName);
   }

   /**
    * Loads an image from the given file, or returns null if it
    * can't be loaded.
    */
   static Image getImage(File file) {
      Toolkit kit = Toolkit.getDefaultToolkit();
      // Toolkit loads the image in the background, and loadImage waits for it.
      Image img = kit.getImage(file.getAbsolutePath());
      return loadImage(img);
   }
   static JMenuItem getMI(String s, ActionListener ai)  {
      return getMI(s, ai, -1);
   }
   static JMenuItem getMI(String s, ActionListener ai, int mnemonic)  {
      JMenuItem jmi = new JMenuItem(s);
      jmi.addActionListener(ai);
      // Values of zero or less, such as the -1 default, leave the item without a mnemonic.
      if(mnemonic > 0) jmi.setMnemonic(mnemonic);
      return jmi;
   }
   /**
    * Loads the named image resource from the images directory, or
    * returns null if it can't be loaded.
    */
   static Image getSystemImage(String rsName) {
      Toolkit kit = Toolkit.getDefaultToolkit();
      Image img = kit.getImage(getIPURL(rsName));
      return loadImage(img);
   }

   /* Just try to get the class */
   static boolean isAvailable(String s) {
    try {
       Class.forName(s);
       return true;
    } catch(ClassNotFoundException e) {
       return false;
    }
   }
   static Image loadImage(Image img) {
      try {
         // The tracker needs Bar.handle to exist. All images share ID 0, so this waits for every
         // image added so far.
         if(tracker == null) tracker = new MediaTracker(Bar.handle);
         tracker.addImage(img, 0);
         tracker.waitForID(0);
      }
      catch (Exception e) { return null; }
      // A failed load leaves no width, so the image is reported as null.
      if (img.getWidth(null) <= 0) return null;
      return img;
   }
   /**
    * Resets to a blank untitled icon with no undo.
    */
   static void newIcon() {
      Status.clear();
      Bar.setUntitled();
      completeClear();
      IconPainter.startAdd();
      EditMenu.off();
      IconPainter.refreshAll();
   }
   static void writeFileAsString(File p, String s) {
      if(baos == null) {
         buf = new byte[BUFSIZE];
         baos = new ByteArrayOutputStream();
      }
      else baos.reset();

      OutputStream outs = null;
      byte[] localBuf = buf;
      // The text is encoded with the platform default charset.
      ByteArrayInputStream localBais = new ByteArrayInputStream(s.getBytes());
      
      try {      
         outs = new FileOutputStream(p);
         if (outs == null) {
            return;     // nope, nothing to write to
         }

         // read from byte array input stream in blocks of 512 bytes, and write to the
         // file output stream.
         
         int cnt;
         
         while((cnt = localBais.read(localBuf, 0, BUFSIZE)) > 0){
            outs.write(localBuf, 0, cnt);
         }
         outs.close();
      } catch(Exception e){
         // The error dialog is modal and blocks until dismissed.
         new IPZap("Error occured writing file");
         return;
      }
   }
}
