/*
 * Holds app-wide settings in static fields and saves and loads them as a binary props file in a
 * props folder under the working directory. Startup runs in this order: setDirs fixes the folders
 * and exists opens dis. setProps then reads the settings, the get*Loc readers and getGridSize take
 * the window geometry that follows, and endLoad closes the stream. setDelayedProps applies the
 * values once the menus exist. writeProps writes the same fields in the same order and then exits;
 * a registration file in the props folder is also read and checked.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

final class SysProps {
    static boolean antialias = true;

    static DataInputStream dis;

    static File CURR_DIR, PROPS_DIR, PROPS_FILE, MYICONS_DIR, PALETTE_DIR;

    static Font MSG_FONT = new Font("dialog.bold", Font.BOLD, 12);

    static Font TOOLTIP_FONT = new Font("SansSerif", Font.BOLD, 13);

    static String EMPTY = "";

    /**
     * PROPS_VERSION is written first, and setProps deletes a file holding any other value; the
     * other ints hold menu states until setDelayedProps applies them.
     */
    static int PROPS_VERSION = 6, landf, cols, rows, spin, quality, fillhow,
            gif, splash, xpm, resize;

    static boolean unlocked;

    static int v;

    static File unlockFile;

    static String regFileName = "reg.dat";

    static int seed = 892453;

    /**
     * True only when reg.dat exists in PROPS_DIR and its UTF string passes checkRegKey; an
     * unreadable file yields null and so false.
     */
    static boolean isRegistered() {
        File regfile = new File(PROPS_DIR, regFileName);
        if (!regfile.exists())
            return false;
        String s = readRegFile(regfile);
        return checkRegKey(s);
    }

    static String readRegFile(File rfi) {
        DataInputStream dis2 = null;
        try {
            dis2 = new DataInputStream(new FileInputStream(rfi));
            String s = dis2.readUTF();
            dis2.close();
            return s;
        }
        catch (Exception ioe) {
            return null;
        }
    }

    static int computeKey() {
        return 8973000 + seed;
    }

    static void updateRegistered() {
        if (isRegistered()) {
            FileManager.registered = true;
        }
        else {
            FileManager.registered = false;
        }
    }

    // key format: <number>I<number>, a lower case 'i' is accepted too
    static boolean checkRegKey(String key) {
        if (key == null)
            return false;
        // The upper-case separator is searched for first, then the lower-case one; whichever is
        // found must have characters on both sides.
        int ind = key.indexOf(73);
        if (ind < 0) {
            ind = key.indexOf("i");
            if (ind < 0)
                return false;
        }
        // A separator at either end leaves one side empty and is rejected before parsing.
        if (ind == key.length() - 1)
            return false;
        if (ind == 0)
            return false;

        try {
            // Valid when the number before the separator equals computeKey() minus the number
            // after it; a non-numeric side, or one too large for an int, throws and returns false.
            int compareKey = Integer.parseInt(key.substring(ind + 1));
            int s = Integer.parseInt(key.substring(0, ind));
            int n = computeKey();
            n -= compareKey;
            if (n != s)
                return false;
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Replaces reg.dat with s; write failures are ignored, so only a later isRegistered shows
     * whether it took.
     */
    static void writeRegFile(String s) {
        try {
            File fi = new File(PROPS_DIR, regFileName);
            DataOutputStream dos = new DataOutputStream(
                    new FileOutputStream(fi));
            dos.writeUTF(s);
            dos.close();
        }
        catch (Exception e) {
        }
    }

    /**
     * Needs dis opened by exists; close errors are ignored.
     */
    static void endLoad() {
        try {
            dis.close();
        }
        catch (IOException e) {
        }
    }

    /**
     * Opens dis for setProps and the get*Loc readers, and endLoad closes it. Returns true when
     * the file exists and opens.
     */
    static boolean exists() {
        if (PROPS_FILE.exists()) { // check if an old properties file exists
            try {
                dis = new DataInputStream(new FileInputStream(PROPS_FILE));
            }
            catch (IOException ee) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * These readers must be called in the order written: getBarLoc, getGridLoc, getGridSize, then
     * getPicLoc. A failed read leaves 0 for both values.
     */
    static Point getBarLoc() {
        int x = 0, y = 0;
        try {
            x = dis.readInt();
            y = dis.readInt();
        }
        catch (IOException e) {
        }
        return new Point(x, y);
    }

    static Point getGridLoc() {
        int x = 0, y = 0;
        try {
            x = dis.readInt();
            y = dis.readInt();
        }
        catch (IOException e) {
        }
        return new Point(x, y);
    }

    static Dimension getGridSize() {
        int w = 0, h = 0;
        try {
            w = dis.readInt();
            h = dis.readInt();
        }
        catch (IOException e) {
        }
        return new Dimension(w, h);
    }

    /**
     * Created on first use under CURR_DIR, so setDirs should run first.
     */
    static File getPaletteDir() {
        if (PALETTE_DIR == null)
            PALETTE_DIR = new File(CURR_DIR, "palettes");
        if (!PALETTE_DIR.exists())
            PALETTE_DIR.mkdir();
        return PALETTE_DIR;
    }

    static Point getPicLoc() {
        int x = 0, y = 0;
        try {
            x = dis.readInt();
            y = dis.readInt();
        }
        catch (IOException e) {
        }
        return new Point(x, y);
    }

    /**
     * Must run after setProps and after the menus, JPEGQuality and palette exist; the look and
     * feel is applied before IconPainter.init builds with the saved cols and rows.
     */
    static void setDelayedProps() {
        DisplayMenu.resize.setState(resize);
        DisplayMenu.xpm.setState(xpm);
        DisplayMenu.splash.setState(splash);
        DisplayMenu.gif.setState(gif);
        DisplayMenu.landf.setState(landf);
        setLandF(landf);
        IconPainter.init(cols, rows);
        DisplayMenu.showlogo.setState(spin);
        JPEGQuality.handle.setState(quality);
        DisplayMenu.fillhow.setState(fillhow);
    }

    /**
     * Must run before exists, isRegistered, writeProps or getPaletteDir, which all use these
     * Files.
     */
    static void setDirs() {
        CURR_DIR = new File(System.getProperty("user.dir"));
        PROPS_DIR = new File(CURR_DIR, "props");
        MYICONS_DIR = new File(CURR_DIR, "myicons");
        if (!MYICONS_DIR.exists())
            MYICONS_DIR.mkdir();
        if (!PROPS_DIR.exists()) {
            PROPS_DIR.mkdir();
        }
        PROPS_FILE = new File(PROPS_DIR, "props.ipf");
    }

    /**
     * 0 selects the cross-platform look, any other value the system look; if setting it fails, the
     * component trees are left untouched. Bar.handle must exist, while Grid.handle may still be
     * null.
     */
    static void setLandF(int landf) {
        try {
            if (landf == 0)
                UIManager.setLookAndFeel(UIManager
                        .getCrossPlatformLookAndFeelClassName());
            else
                UIManager.setLookAndFeel(UIManager
                        .getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            return;
        }
        SwingUtilities.updateComponentTreeUI(Bar.handle);
        if (Grid.handle != null) {
            SwingUtilities.updateComponentTreeUI(Grid.handle);
        }
    }

    static boolean setProps() {
        try {
            // Fields are read in exactly the order writeProps writes them; changing one side
            // without the other and without a new PROPS_VERSION would misread old files.
            if (dis.readInt() != PROPS_VERSION) {
                dis.close();
                PROPS_FILE.delete();
                return false;
            }
            resize = dis.readInt();
            xpm = dis.readInt();
            splash = dis.readInt();
            gif = dis.readInt();
            spin = dis.readInt();
            fillhow = dis.readInt();
            FileManager.chooserdir = new File(dis.readUTF());
            FontBox.fname = dis.readUTF();
            OptionsBox.shadow = dis.readInt();
            OptionsBox.offset = dis.readInt();
            OptionsBox.antialias = dis.readInt();
            OptionsBox.filldirec = dis.readInt();
            OptionsBox.opacity = dis.readFloat();
            OptionsBox.stroke = dis.readInt();
            OptionsBox.end = dis.readInt();
            OptionsBox.join = dis.readInt();
            OptionsBox.dash = dis.readInt();
            OptionsBox.fsize = dis.readInt();
            landf = dis.readInt();
            quality = dis.readInt();
            Palette.currcolor = dis.readInt();
            Palette.targcol = dis.readInt();
            IconPainter.sqdim = dis.readInt();
            IconPainter.setBackColor(new Color(dis.readInt()));
            cols = dis.readInt();
            rows = dis.readInt();
            // Reads 44 swatch colors, matching the 44 written; Palette.boxes must already be
            // built.
            for (int i = 0; i < 44; i++)
                Palette.boxes[i].setBackground(new Color(dis.readInt()));
            return true;
        }
        catch (IOException ee) {
        }
        // A cut-short file is dropped as a wrong version is.
        endLoad();
        PROPS_FILE.delete();
        return false;
    }

    /**
     * System.exit runs at the end whether or not writing succeeded.
     */
    static void writeProps() {
        // try to persist the user prefs on exit
        try {
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(
                    PROPS_FILE));
            dos.writeInt(PROPS_VERSION);
            dos.writeInt(DisplayMenu.resize.getState());
            dos.writeInt(DisplayMenu.xpm.getState());
            dos.writeInt(DisplayMenu.splash.getState());
            dos.writeInt(DisplayMenu.gif.getState());
            dos.writeInt(DisplayMenu.showlogo.getState());
            dos.writeInt(DisplayMenu.fillhow.getState());
            dos.writeUTF(FileManager.chooserdir.getAbsolutePath());
            dos.writeUTF(FontBox.fname); // font name
            dos.writeInt(OptionsBox.shadow);
            dos.writeInt(OptionsBox.offset);
            dos.writeInt(OptionsBox.antialias);
            dos.writeInt(OptionsBox.filldirec);
            dos.writeFloat(OptionsBox.opacity);
            dos.writeInt(OptionsBox.stroke);
            dos.writeInt(OptionsBox.end);
            dos.writeInt(OptionsBox.join);
            dos.writeInt(OptionsBox.dash);
            dos.writeInt(OptionsBox.fsize);
            dos.writeInt(DisplayMenu.landf.getState());
            dos.writeInt(JPEGQuality.handle.getState());
            // Stores InfoBar.lastcurr when it is nonzero, else Palette.currcolor; setProps reads
            // this value back into Palette.currcolor.
            dos.writeInt((InfoBar.lastcurr != 0 ? InfoBar.lastcurr
                    : Palette.currcolor));
            dos.writeInt(Palette.targcol);
            dos.writeInt(IconPainter.sqdim);
            dos.writeInt(IconPainter.back);
            dos.writeInt(IconPainter.cols);
            dos.writeInt(IconPainter.rows);
            for (int i = 0; i < 44; i++)
                dos.writeInt(Palette.boxes[i].getBackground().getRGB());
            // Window geometry follows the 44 colors; setProps stops before it so the get*Loc
            // readers can take it. Grid.handle must be non-null here.
            Point loc = Bar.handle.getLocation();
            dos.writeInt(loc.x);
            dos.writeInt(loc.y);
            loc = Grid.handle.getLocation();
            dos.writeInt(loc.x);
            dos.writeInt(loc.y);
            Dimension dim = Grid.handle.getSize();
            dos.writeInt(dim.width);
            dos.writeInt(dim.height);
            // The picture window's position is saved only when sqdim exceeds 1; otherwise 0,0
            // keeps the record length fixed for getPicLoc.
            if (IconPainter.sqdim > 1) {
                loc = Pic.handle.getLocation();
                dos.writeInt(loc.x);
                dos.writeInt(loc.y);
            }
            else {
                dos.writeInt(0);
                dos.writeInt(0);
            }

            dos.close();
        }
        catch (IOException ioe) {
        }
        System.exit(0);
    }
}
