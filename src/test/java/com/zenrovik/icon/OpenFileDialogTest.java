/*
 * Loads Y.bmp, marks one pixel, then opens a 48 x 48 GIF twice, answering OpenFileDialog first
 * with Cancel and then with Take its size. After each answer it checks the grid size, pixels,
 * current file and window title.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.Test;

public class OpenFileDialogTest {

    /**
     * A 48 x 48 GIF opened onto the 32 x 32 grid after Y.bmp: Cancel keeps the cleared grid,
     * Untitled, then the size is taken.
     */
    @Test
    public void otherSizeIsCancelledOrTaken() throws Exception {
        ProgramRun.start();
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        // The one red pixel lies outside a 32 x 32 grid, so it can only show once the larger size
        // is taken; all other pixels of the image are black.
        img.setRGB(40, 40, 0xff0000);
        File f = new File(ProgramRun.dir, "big.gif");
        ImageIO.write(img, "gif", f);
        File y = FileMenuTest.sample(ProgramRun.dir, "Y.bmp", 0);
        ProgramRun.onEdt(() -> FileManager.tryOpen(y));
        assertEquals(y, FileManager.currfile);
        // A mark that Cancel must clear to the background colour.
        ProgramRun.onEdt(() -> IconPainter.curr.setRGB(3, 3, 0x123456));

        open(f, "Cancel");
        assertEquals(32, IconPainter.cols);
        assertEquals(32, IconPainter.rows);
        assertEquals(IconPainter.backcol.getRGB(), IconPainter.curr.getRGB(3, 3));
        assertNull(FileManager.currfile);
        assertTrue(Bar.handle.getTitle().startsWith(" Untitled"));

        open(f, "Take its size");
        assertEquals(48, IconPainter.cols);
        assertEquals(48, IconPainter.rows);
        assertEquals(0xffff0000, IconPainter.curr.getRGB(40, 40));
        assertEquals(0xff000000, IconPainter.curr.getRGB(3, 3));
        assertTrue(Bar.handle.getTitle().contains("big.gif"));
    }

    /**
     * The answering thread starts before tryOpen, since onEdt does not return while the modal
     * dialog is open; seen is set before the button is pressed, so it is filled by the time onEdt
     * returns.
     */
    private static void open(File f, String button) throws Exception {
        AtomicReference<JDialog> seen = new AtomicReference<>();
        ProgramRun.answer(button, seen);
        ProgramRun.onEdt(() -> FileManager.tryOpen(f));
        assertTrue(seen.get() instanceof OpenFileDialog);
    }
}
