package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * BMP (both kinds), ICO, CUR, XBM, XPM (hex and with hotspot) and GIF without LZW, each saved
 * through TypeBox and FileManager and read back through FileManager.tryOpen.
 */
public class SaveFormatsTest {
    static final int[] COLS = {0xff000000, 0xffff0000, 0xff00a000, 0xff2040ff, 0xffffff00, 0xff808080};
    static final List<String> msgs = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
        pressContinue();
    }

    @Test
    public void bmp8And24ReadBack() throws Exception {
        for (String item : new String[] {"as MS 256 color BMP", "as MS 24-bit BMP"}) {
            draw(32);
            int[] saved = save(item, "b.bmp");
            assertArrayEquals(saved, pixels(ImageIO.read(FileManager.currfile)));
            assertArrayEquals(saved, reopen());
        }
        assertEquals(FileManager.BMP24, FileManager.filetype);
    }

    @Test
    public void icoReadsBack() throws Exception {
        draw(24);
        int[] saved = save("as MS ICO", "i.ico");
        assertArrayEquals(saved, reopen());
        assertEquals(FileManager.ICO, FileManager.filetype);
    }

    /**
     * A 16 x 16 image saved into a 32 x 32 ICO is added, and a new 32 x 32 one replaces the old;
     * the chooser opens either one.
     */
    @Test
    public void icoWithTwoImagesOpensTheChooser() throws Exception {
        draw(32);
        save("as MS ICO", "two.ico");
        draw(16);
        int[] small = save("as MS ICO", "two.ico");
        draw(32);
        ProgramRun.onEdt(() -> IconPainter.curr.setRGB(0, 0, 0xffff0000));
        int[] big = save("as MS ICO", "two.ico");
        assertEquals(2, IUtils.getDirs(FileManager.currfile).length);
        assertArrayEquals(big, openChoosing(FileManager.currfile, 32));
        assertEquals(32, IconPainter.cols);
        assertArrayEquals(small, openChoosing(FileManager.currfile, 16));
        assertEquals(16, IconPainter.rows);
        assertEquals(FileManager.ICO, FileManager.filetype);
    }

    @Test
    public void curSavesTheClickedHotspot() throws Exception {
        draw(32);
        int[] saved = saveWithHotspot("as MS CUR", "c.cur");
        byte[] b = Files.readAllBytes(FileManager.currfile.toPath());
        assertEquals(2, b[2]); // cursor
        assertEquals(5, b[10]); // hotspot x, y in the directory entry
        assertEquals(7, b[12]);
        assertArrayEquals(saved, reopen());
        assertEquals(FileManager.CUR, FileManager.filetype);
    }

    @Test
    public void xbmReadsBackInTheCurrentColour() throws Exception {
        draw(32);
        int[] saved = save("as XBM bitmap", "m.xbm");
        ProgramRun.onEdt(() -> Palette.setCurrent(0xff000000));
        int[] back = reopen();
        for (int i = 0; i < saved.length; i++)
            assertEquals(saved[i] == IconPainter.back ? IconPainter.back : 0xff000000, back[i]);
        assertEquals(FileManager.XBM, FileManager.filetype);

        // Each row starts a new byte, bit 0 first: 12 wide is saved in 2 bytes a row.
        draw(12);
        saved = save("as XBM bitmap", "m12.xbm");
        String[] hex = new String(Files.readAllBytes(FileManager.currfile.toPath())).split("0x");
        assertEquals(1 + 2 * 12, hex.length);
        for (int i = 0; i < saved.length; i++) {
            int bits = Integer.parseInt(hex[1 + i / 12 * 2 + i % 12 / 8].substring(0, 2), 16);
            assertEquals(saved[i] != IconPainter.back, (bits >> i % 12 % 8 & 1) == 1);
        }
        // A 13 x 9 file in upper-case hex, the 3 padding bits of each row set.
        StringBuilder sb = new StringBuilder("#define t_width 13\n#define t_height 9\nstatic char t_bits[] = {");
        for (int y = 0; y < 9; y++)
            for (int b = 0; b < 2; b++) {
                int v = b == 0 ? 0 : 0xE0;
                for (int x = 8 * b; x < 8 * b + 8 && x < 13; x++)
                    v |= (x + y) % 3 == 0 ? 1 << x % 8 : 0;
                sb.append(String.format(" 0x%02X,", v));
            }
        File f = new File(ProgramRun.dir, "t.xbm");
        Files.write(f.toPath(), (sb + "};\n").getBytes());
        ProgramRun.onEdt(() -> IconPainter.init(13, 9));
        FileManager.currfile = f;
        back = reopen();
        for (int i = 0; i < back.length; i++)
            assertEquals((i % 13 + i / 13) % 3 == 0 ? 0xff000000 : IconPainter.back, back[i]);
    }

    @Test
    public void xpmInHexReadsBack() throws Exception {
        draw(32);
        int[] saved = save("as XPM bitmap", "p.xpm");
        assertTrue(new String(Files.readAllBytes(FileManager.currfile.toPath())).contains("c #ff0000\""));
        assertArrayEquals(saved, reopen());
        assertEquals(FileManager.XPM, FileManager.filetype);
    }

    @Test
    public void xpmSavesTheClickedHotspot() throws Exception {
        draw(32);
        int[] saved = saveWithHotspot("as XPM with hotspot", "h.xpm");
        String text = new String(Files.readAllBytes(FileManager.currfile.toPath()));
        assertTrue(text, text.contains("\"32 32 8 1 5 7\""));
        assertArrayEquals(saved, reopen());
        assertEquals(FileManager.XPM_HOT, FileManager.filetype);
        assertEquals(5, XPMUtils.hotx);
        assertEquals(7, XPMUtils.hoty);
    }

    /**
     * Settings › GIF compression is left on Non-LZW; 89a marks the background transparent, and
     * nothing when there is none.
     */
    @Test
    public void gif87And89WithoutLzw() throws Exception {
        for (String item : new String[] {"as solid GIF (87a)", "as transparent GIF (89a)"}) {
            draw(32);
            int[] saved = save(item, "g.gif");
            assertArrayEquals(saved, reopen());
        }
        assertEquals(FileManager.GIF89, FileManager.filetype);
        BufferedImage gif = ImageIO.read(FileManager.currfile);
        assertEquals(0, gif.getRGB(0, 0) >>> 24);
        assertEquals(0xff, gif.getRGB(0, 10) >>> 24);
        // with no background pixel no colour is transparent
        draw(32);
        ProgramRun.fill(0, 0, 32, 4, 0x123456);
        save("as transparent GIF (89a)", "g.gif");
        assertEquals(0xff123456, ImageIO.read(FileManager.currfile).getRGB(0, 0));
    }

    /**
     * An image of more than 255 colours is refused and leaves the ICO as it was, whether it would
     * be added, replace the only image or replace one of two.
     */
    @Test
    public void icoWithTooManyColoursKeepsTheFile() throws Exception {
        draw(24);
        save("as MS ICO", "many.ico");
        byte[] one = Files.readAllBytes(FileManager.currfile.toPath());
        saveTooMany(32, one);
        saveTooMany(24, one);
        draw(32);
        save("as MS ICO", "many.ico");
        saveTooMany(24, Files.readAllBytes(FileManager.currfile.toPath()));
    }

    /** The 256 colour BMP writer leaves no stream open on its file. */
    @Test
    public void bmp8ClosesTheFile() throws Exception {
        draw(16);
        save("as MS 256 color BMP", "closed.bmp");
        assertFalse(ProgramRun.heldOpen(new File(ProgramRun.dir, "closed.bmp")));
    }

    /** A size x size picture of six colours below four rows of background. */
    static void draw(int size) throws Exception {
        ProgramRun.onEdt(() -> {
            if (IconPainter.cols != size || IconPainter.rows != size)
                IconPainter.init(size, size);
            IPUtils.completeClear();
            for (int y = 4; y < size; y++)
                for (int x = 0; x < size; x++)
                    IconPainter.curr.setRGB(x, y, COLS[(x / 3 + y / 5) % COLS.length]);
        });
    }

    /** Saves under name in the work dir by the popup item, as Save does for a named file. */
    static int[] save(String item, String name) throws Exception {
        FileManager.currfile = new File(ProgramRun.dir, name);
        ProgramRun.onEdt(() -> ProgramRun.find(new TypeBox(false), item).doClick());
        return check(name);
    }

    /** Picks item, then clicks pixel 5,7 on the grid as the hotspot. */
    static int[] saveWithHotspot(String item, String name) throws Exception {
        FileManager.currfile = new File(ProgramRun.dir, name);
        ProgramRun.onEdt(() -> {
            ProgramRun.find(new TypeBox(false), item).doClick();
            int s = IconPainter.sqdim;
            ProgramRun.mouseAt(MouseEvent.MOUSE_PRESSED, 5 * s + 2, 7 * s + 2, 1);
            ProgramRun.mouseAt(MouseEvent.MOUSE_RELEASED, 5 * s + 2, 7 * s + 2, 1);
        });
        assertEquals(Status.NONE, Status.action);
        return check(name);
    }

    /** Paints size x size distinct colours, saves them as ICO and checks the refusal left the file as kept. */
    static void saveTooMany(int size, byte[] kept) throws Exception {
        File f = FileManager.currfile;
        ProgramRun.onEdt(() -> {
            if (IconPainter.cols != size || IconPainter.rows != size)
                IconPainter.init(size, size);
            FileManager.currfile = f;
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++)
                    IconPainter.curr.setRGB(x, y, 0xff800000 | y << 8 | x);
            ProgramRun.find(new TypeBox(false), "as MS ICO").doClick();
        });
        String m = takeMsgs().toString();
        assertTrue(m, m.contains("Too many colors for an icon"));
        assertArrayEquals(kept, Files.readAllBytes(f.toPath()));
    }

    /** The file was written with only the expected notices; returns the saved pixels (with the cross). */
    static int[] check(String name) {
        for (String m : takeMsgs())
            assertTrue(m, m.contains("Lines appear") || m.contains("hotspot to save"));
        assertEquals(name, FileManager.currfile.getName());
        assertTrue(FileManager.currfile.exists());
        return pixels(IconPainter.curr);
    }

    /** Clears the grid, opens the current file as Open does and returns the pixels. */
    static int[] reopen() throws Exception {
        File f = FileManager.currfile;
        ProgramRun.onEdt(() -> {
            IPUtils.completeClear();
            FileManager.tryOpen(f);
        });
        assertEquals(new ArrayList<String>(), takeMsgs());
        assertEquals(f, FileManager.currfile);
        return pixels(IconPainter.curr);
    }

    /** Opens f, and in the image chooser clicks the image of the given width. */
    static int[] openChoosing(File f, int width) throws Exception {
        ProgramRun.whenShown(w -> w == IBox.handle, w -> {
            for (Component c : ((java.awt.Container) ((javax.swing.JScrollPane) IBox.handle.jp.getComponent(0)).getViewport().getView()).getComponents())
                if (((IBox.IButton) c).iw == width)
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        });
        ProgramRun.onEdt(() -> FileManager.tryOpen(f));
        assertEquals(f, FileManager.currfile);
        return pixels(IconPainter.curr);
    }

    static List<String> takeMsgs() {
        synchronized (msgs) {
            List<String> l = new ArrayList<>(msgs);
            msgs.clear();
            return l;
        }
    }

    /** For the whole run, presses Continue on every message that shows and keeps its text in msgs. */
    static void pressContinue() {
        Map<Window, Boolean> seen = Collections.synchronizedMap(new IdentityHashMap<>());
        Thread t = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w instanceof JDialog && w.isShowing() ? ProgramRun.find(w, "Continue") : null;
                    if (b != null && seen.put(w, true) == null) {
                        msgs.add(ProgramRun.labels(w).trim());
                        SwingUtilities.invokeLater(b::doClick);
                    }
                }
                try { Thread.sleep(30); } catch (InterruptedException e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
