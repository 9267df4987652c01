/*
 * Drives the two-choice Settings menus as a user would: each pick clicks one item of a
 * SelectionMenu on the EDT, and the test then checks the state or effect that click left.
 * pickAnswering also watches for a dialog the pick opens, answers it with the named button and
 * returns it. All tests share the one program started once in start, so a choice left by one test
 * carries into the next.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** The two-choice menus of Settings, picked as the user picks them. */
public class SettingsTest {

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
    }

    static void pick(SelectionMenu m, int i) throws Exception {
        ProgramRun.onEdt(() -> m.items[i].doClick());
    }

    static JDialog pickAnswering(SelectionMenu m, int i, String button) throws Exception {
        // The answer thread starts before the pick so it is already watching when a dialog shows,
        // since the click may not return until that dialog is answered.
        AtomicReference<JDialog> seen = new AtomicReference<>();
        Thread t = ProgramRun.answer(button, seen);
        pick(m, i);
        t.join();
        return seen.get();
    }

    @Test
    public void lzwPickOpensTheLzwDialogWhoseButtonTurnsLzwOn() throws Exception {
        // as a restart sets the saved state, which must not swallow the next pick
        ProgramRun.onEdt(() -> DisplayMenu.gif.setState(0));
        assertNotNull(pickAnswering(DisplayMenu.gif, 1, "I accept full responsibility for using LZW"));
        assertTrue(DisplayMenu.gif.isYes());
        pick(DisplayMenu.gif, 0);
        assertFalse(DisplayMenu.gif.isYes());
    }

    @Test
    public void imageCenterPickShowsTheCentreMark() throws Exception {
        pick(DisplayMenu.center, 1);
        assertTrue(CrissCross.handle.showcenter);
        pick(DisplayMenu.center, 0);
        assertFalse(CrissCross.handle.showcenter);
    }

    @Test
    public void splashChoiceIsRefusedWhileUnregistered() throws Exception {
        assertNotNull(pickAnswering(DisplayMenu.splash, 1, "Continue"));
        assertEquals(0, DisplayMenu.splash.getState());
    }

    @Test
    public void resizeChoiceKeepsContentsUnscaledAndCentred() throws Exception {
        int red = Color.red.getRGB();
        // Starting from the 32 x 32 default grid, unscaled centring moves pixel 0,0 by (34 - 32) /
        // 2 = 1, so the red lands at 1,1.
        pick(DisplayMenu.resize, 1);
        ProgramRun.onEdt(() -> {
            IconPainter.curr.setRGB(0, 0, red);
            IconPainter.init(34, 34);
        });
        assertEquals(red, IconPainter.curr.getRGB(1, 1));
        assertTrue(IconPainter.curr.getRGB(2, 2) != red);
        pick(DisplayMenu.resize, 0);
        // Choice 0 scales instead: doubling 34 to 68 spreads the red at 1,1 over 2,2 to 3,3.
        ProgramRun.onEdt(() -> IconPainter.init(68, 68));
        assertEquals(red, IconPainter.curr.getRGB(3, 3));
    }
}
