package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;

import org.junit.BeforeClass;
import org.junit.Test;

public class HelpTest {

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
    }

    /** Help › Display user manual and Help › About each show their page. */
    @Test
    public void helpPagesShow() throws Exception {
        assertTrue(shows(HelpMenu.HELP, "Tools"));
        assertTrue(shows(HelpMenu.ABOUT, Bar.PRODUCT));
    }

    /** Current › Specify color as Hex value: digits then Apply set the current colour; the rows stack full width. */
    @Test
    public void hexValueSetsCurrent() throws Exception {
        AtomicReference<JDialog> seen = new AtomicReference<>();
        ProgramRun.whenShown(w -> w instanceof HexColor, w -> {
            seen.set((JDialog) w);
            for (String s : new String[] {"f", "f", "8", "Apply"})
                ProgramRun.find(w, s).doClick();
        });
        JMenu menu = Bar.handle.getJMenuBar().getMenu(2);
        ProgramRun.onEdt(() -> ((ColorMenu) menu).actionPerformed(
                new ActionEvent(menu, ActionEvent.ACTION_PERFORMED, "Specify color as Hex value")));
        assertEquals(0xff8000, Palette.currcolor & 0xffffff);
        Container jp = ((IPDialog) seen.get()).jp;
        Component[] c = jp.getComponents();
        for (int i = 1; i < c.length; i++) {
            assertEquals(jp.getWidth(), c[i].getWidth());
            assertEquals(c[i - 1].getY() + c[i - 1].getHeight() + 10, c[i].getY());
        }
    }

    /** Opens the Help item, closes it with Continue, and tells whether its pane loaded a page holding text. */
    private static boolean shows(String item, String text) throws Exception {
        AtomicReference<JDialog> seen = new AtomicReference<>();
        ProgramRun.answer("Continue", seen);
        ProgramRun.onEdt(() -> HelpMenu.handle.actionPerformed(
                new ActionEvent(HelpMenu.handle, ActionEvent.ACTION_PERFORMED, item)));
        return ProgramRun.first(seen.get().getContentPane(), JEditorPane.class).getText().contains(text);
    }
}
