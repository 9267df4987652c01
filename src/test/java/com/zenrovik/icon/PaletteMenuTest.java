/*
 * Saves the 44 palette colours through the Save palette menu and the file finder, overwrites boxes
 * 0 and 43, loads the file back and expects the saved colours again. The second test loads a text
 * file and expects an IPZap dialog and no colour change. Each finder or dialog answer starts
 * before the menu call that opens it, because onEdt does not return until that call ends.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaletteMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
    }

    /**
     * The 44 box colours in box order.
     */
    static int[] colours() {
        int[] c = new int[44];
        for (int i = 0; i < 44; i++)
            c[i] = Palette.boxes[i].getBackground().getRGB();
        return c;
    }

    @Test
    public void savedPaletteLoadsBack() throws Exception {
        int[] saved = colours();
        ProgramRun.answerFinder(null, "mine");
        ProgramRun.onEdt(() -> ProgramRun.menu("Save palette"));
        File f = new File(SysProps.getPaletteDir(), "mine.ipp");
        // 176 bytes is 44 colours at 4 bytes each.
        assertEquals(176, f.length());
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(0xff102030);
            // The replace mode is chosen again before each click; the first and the last box are
            // changed.
            for (int box : new int[] {0, 43}) {
                ProgramRun.menu("Replace a palette color with current");
                Palette.boxes[box].doClick();
            }
        });
        assertEquals(0xff102030, Palette.boxes[43].getBackground().getRGB());
        ProgramRun.answerFinder(f, null);
        ProgramRun.onEdt(() -> ProgramRun.menu("Load palette"));
        assertArrayEquals(saved, colours());
    }

    @Test
    public void unreadablePaletteGivesTheMessage() throws Exception {
        File bad = new File(SysProps.getPaletteDir(), "bad.ipp");
        // 21 bytes of text: five whole ints, then the end.
        Files.write(bad.toPath(), "not a palette at all\n".getBytes());
        // Snapshot to show that the failed load changes nothing.
        int[] before = colours();
        AtomicReference<JDialog> seen = new AtomicReference<>();
        ProgramRun.answer("Continue", seen);
        ProgramRun.answerFinder(bad, null);
        ProgramRun.onEdt(() -> ProgramRun.menu("Load palette"));
        assertTrue(seen.get() instanceof IPZap);
        assertArrayEquals(before, colours());
    }
}
