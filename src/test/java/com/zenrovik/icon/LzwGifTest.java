/*
 * Draws icons pixel by pixel, saves them through FileManager as GIF 87a or 89a and reads each file
 * back with ImageIO to compare every pixel. save starts FileManager.saveFile on the event thread
 * and answers its modal dialogs from the test thread through press. The expected image differs
 * from the drawn one in two ways: the middle row and column read back as CROSS, and in 89a every
 * BACK pixel reads back with zero alpha.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GIF 87a and 89a saved through FileManager with Settings › GIF compression on LZW.
 */
public class LzwGifTest {
    /**
     * The two colours the read-back treats specially: CROSS fills the middle row and column, and
     * BACK is the colour that 89a gives zero alpha.
     */
    static final int BACK = Color.lightGray.getRGB(), CROSS = Color.darkGray.getRGB();

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
        ProgramRun.onEdt(() -> DisplayMenu.gif.setState(true)); // as GifBox's accept button does
    }

    /**
     * 2 colours (smallest code size), 256 noisy colours (the string table is cleared) and, in 89a,
     * none of them the background.
     */
    @Test
    public void gifsReadBackPixelExactAnd89aMarksBackground() throws Exception {
        Random r = new Random(5);
        int[] cols = new int[256];
        // 254 opaque colours with blue fixed at 0x11, so none equals the grey BACK or CROSS; with
        // those two the table holds exactly 256 distinct colours.
        for (int i = 0; i < 254; i++)
            cols[i] = 0xff000000 | i << 16 | (255 - i) << 8 | 0x11;
        cols[254] = BACK;
        cols[255] = CROSS;
        // Both colours are BACK and CROSS, so the middle cross adds no third colour.
        IntBinaryOperator two = (x, y) -> (x + y) % 3 == 0 ? CROSS : BACK;
        // The first 256 pixels in row order take cols[0] to cols[255] in turn, so all 256 colours
        // appear; e.g. (56,2) has index 256 and gets a random one.
        IntBinaryOperator noisy = (x, y) -> cols[y * 100 + x < 256 ? y * 100 + x : r.nextInt(256)];
        for (int type : new int[] { FileManager.GIF87, FileManager.GIF89 }) {
            check(32, 32, two, type);
            check(100, 100, noisy, type);
        }
        // no background pixel: no colour is transparent
        check(16, 16, (x, y) -> (x + y) % 2 == 0 ? 0xff102030 : 0xff405060, FileManager.GIF89);
    }

    @Test
    public void moreThan256ColoursGivesTheMessage() throws Exception {
        // 400 distinct colours, from 0xff000000 at (0,0) up to 0xff00018f at (19,19).
        draw(20, 20, (x, y) -> 0xff000000 | y * 20 + x);
        assertEquals(" An IconPainter error message.", save(FileManager.GIF89, true));
    }

    static void check(int w, int h, IntBinaryOperator pixel, int type) throws Exception {
        draw(w, h, pixel);
        // Snapshot of the icon as drawn, taken before saving.
        int[] want = IconPainter.curr.getRGB(0, 0, w, h, null, 0, w);
        save(type, false);
        // The save must have closed its file before it is read back; heldOpen needs /proc/self/fd.
        assertFalse(ProgramRun.heldOpen(FileManager.currfile));
        BufferedImage got = ImageIO.read(FileManager.currfile);
        for (int i = 0; i < want.length; i++) {
            // For 32 x 32 the cross is column 16 and row 16; for 100 x 100 it is column 50 and row
            // 50.
            int x = i % w, y = i / w, exp = x == w / 2 || y == h / 2 ? CROSS : want[i];
            // E.g. BACK, 0xffc0c0c0, is expected as 0x00c0c0c0.
            if (type == FileManager.GIF89 && exp == BACK)
                exp &= 0xffffff;
            assertEquals(w + "x" + h + " type " + type + " at " + x + "," + y, exp, got.getRGB(x, y));
        }
    }

    static void draw(int w, int h, IntBinaryOperator pixel) throws Exception {
        ProgramRun.onEdt(() -> {
            // The grid is reinitialised to w x h first, since check then reads exactly w x h
            // pixels from IconPainter.curr.
            IconPainter.init(w, h);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    IconPainter.curr.setRGB(x, y, pixel.applyAsInt(x, y));
        });
    }

    /**
     * Saves as the Save menu does; answers the unregistered notice and, when more is expected,
     * the next dialog too, returning its title.
     */
    static String save(int type, boolean more) throws Exception {
        FileManager.filetype = type;
        FileManager.currfile = new File(ProgramRun.dir, "t" + type + ".gif");
        // invokeLater rather than onEdt: onEdt would not return while saveFile's modal dialogs are
        // open, and press must run on this thread to answer them.
        SwingUtilities.invokeLater(() -> FileManager.saveFile(false));
        String title = press();
        if (more)
            title = press();
        // An empty task that returns only after the save work queued ahead of it has run.
        ProgramRun.onEdt(() -> { });
        return title;
    }

    static String press() throws Exception {
        AtomicReference<JDialog> d = new AtomicReference<>();
        // join returns once the dialog is found and its click queued, or after about 20 s with
        // none; the click may not have run yet, hence the wait below.
        ProgramRun.answer("Continue", d).join();
        while (d.get() != null && d.get().isShowing())
            Thread.sleep(20);
        // null when no dialog with a Continue button showed.
        return d.get() == null ? null : d.get().getTitle();
    }
}
