/*
 * Before each test, reset selects every default item and clears the icon with red as the current
 * colour and blue as the second. choose finds, for each item text, the combo box in Bar's
 * component tree that lists it and selects the item there. Tests then draw through ProgramRun.drag
 * with a tool action, or with the text tool, and read cells with px. The restart test relies on
 * closeBar writing props.ipf and start reading it back from the same directory.
 */
package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.drag;
import static com.zenrovik.icon.ProgramRun.px;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each drawing option is chosen in the OptionCombo under the toolbar and then drawn with the
 * grid's own mouse handling (or the text tool); the icon's pixels show the option took effect.
 */
public class OptionComboTest {
    /**
     * The gradient test expects RED at the west end of a shape and BLUE at its east end.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRun.start();
    }

    /** Defaults through the controls, antialiasing off so edges are exact; red on a blank icon. */
    @Before
    public void reset() throws Exception {
        choose("No shadow", "No gradient", "Opaque", "No antialias", "Width 1", "Square cap",
            "Miter join", "Solid", "Text 12");
        ProgramRun.onEdt(() -> ProgramRun.reset(RED, BLUE));
    }

    @Test
    public void shadowFallsToTheChosenSideAtTheChosenDistance() throws Exception {
        choose("Shadow SE", "Offset 6");
        box(4, 4, 12, 12);
        // (12,12) also lies inside the shadow box, yet must stay red, because the box covers its
        // own shadow.
        assertEquals(RED, px(12, 12));
        // The shadow box is (10,10)-(18,18); blurred over 5 x 5 only its middle keeps full colour.
        Color sh = new Color(px(16, 16)), want = IPLib.getShadow();
        // Only red and blue are compared, each within 2 of the shadow colour.
        assertEquals(want.getRed(), sh.getRed(), 2);
        assertEquals(want.getBlue(), sh.getBlue(), 2);
        // (21,21), (16,6) and (2,2) lie beyond the shadow box and its blur, so they keep the
        // background.
        assertEquals(IconPainter.back, px(21, 21));
        assertEquals(IconPainter.back, px(16, 6));
        assertEquals(IconPainter.back, px(2, 2));
    }

    @Test
    public void gradientRunsInTheChosenDirection() throws Exception {
        choose("Gradient E");
        // The box spans columns 2 to 29 and rows 4 to 8; its end columns must be close to pure red
        // and pure blue.
        box(2, 4, 29, 8);
        Color left = new Color(px(2, 6)), right = new Color(px(29, 6));
        assertTrue(left + "", left.getRed() > 200 && left.getBlue() < 55);
        assertTrue(right + "", right.getBlue() > 200 && right.getRed() < 55);
        // An east gradient does not change down a column, so the top and bottom rows match.
        assertEquals(px(15, 4), px(15, 8));
    }

    @Test
    public void antialiasTurnsOnAndOff() throws Exception {
        // Without antialiasing the line adds only red, giving exactly two colours with the
        // background; antialiased edges add blended ones.
        drag(Status.LINE, 2, 3, 29, 20);
        assertEquals(2, colours());
        ProgramRun.onEdt(ProgramRun::clearIcon);
        choose("Antialias");
        drag(Status.LINE, 2, 3, 29, 20);
        assertTrue(colours() > 2);
    }

    @Test
    public void halfTransparentShapeShowsTheBackground() throws Exception {
        choose("50% opaque");
        box(4, 4, 12, 12);
        Color c = new Color(px(8, 8)), b = IconPainter.backcol;
        // Half-opaque red over the background: red is the mean of 255 and the background's red,
        // and green is half the background's, since red has none; e.g. a 192,192,192 background
        // gives red 223 and green 96, each within 2.
        assertEquals((255 + b.getRed()) / 2, c.getRed(), 2);
        assertEquals(b.getGreen() / 2, c.getGreen(), 2);
    }

    @Test
    public void wideAndDashedLines() throws Exception {
        choose("Width 4");
        drag(Status.LINE, 4, 10, 27, 10);
        assertEquals(RED, px(15, 9));
        assertEquals(RED, px(15, 11));
        ProgramRun.onEdt(ProgramRun::clearIcon);
        choose("Width 1", "Dashed");
        drag(Status.LINE, 4, 10, 27, 10);
        // Counts background cells among the 24 cells of the line's row, from column 4 to 27.
        int gaps = 0;
        for (int x = 4; x <= 27; x++)
            if (px(x, 10) == IconPainter.back) gaps++;
        assertTrue("gaps " + gaps, gaps >= 3);
    }

    @Test
    public void biggerFontDrawsTallerText() throws Exception {
        // Text height in rows at size 12, then at size 24.
        int small = textHeight();
        choose("Text 24");
        int big = textHeight();
        assertTrue(small + " " + big, big > small + 5);
    }

    @Test
    public void choicesSurviveARestart() throws Exception {
        // Ten choices, each different from the item that the same combo gets after closeBar below.
        String[] chosen = {"Shadow W", "Offset 4", "Gradient S", "25% opaque", "Antialias",
            "Width 6", "Round cap", "Bevel join", "Long dash", "Text 20"};
        choose(chosen);
        ProgramRun.closeBar();
        // Through the closed window's controls, so only props.ipf still holds the choices.
        choose("No shadow", "Offset 2", "No gradient", "Opaque", "No antialias", "Width 1",
            "Square cap", "Miter join", "Solid", "Text 12");
        // Same directory, so the new start reads the props.ipf that closeBar wrote.
        ProgramRun.start(ProgramRun.dir);
        Object[] shown = new Object[chosen.length];
        ProgramRun.onEdt(() -> {
            // Each chosen item's own combo must show that item selected.
            for (int i = 0; i < chosen.length; i++)
                shown[i] = combo(Bar.handle, chosen[i]).getSelectedItem();
        });
        assertArrayEquals(chosen, shown);
    }

    /** Selects each item in the combo box of Bar that lists it. */
    static void choose(String... items) throws Exception {
        // Runs on the event thread; setSelectedIndex fires the combo's action listeners as a
        // user's pick does. An item that no combo lists makes combo return null, and this line
        // then throws a NullPointerException.
        ProgramRun.onEdt(() -> {
            for (String item : items) {
                JComboBox c = combo(Bar.handle, item);
                c.setSelectedIndex(((DefaultComboBoxModel) c.getModel()).getIndexOf(item));
            }
        });
    }

    /**
     * Depth-first search of p's tree for the first combo whose model lists item; every combo it
     * meets is cast to DefaultComboBoxModel, so any other model type throws ClassCastException.
     */
    static JComboBox combo(Container p, String item) {
        for (Component k : p.getComponents()) {
            if (k instanceof JComboBox
                    && ((DefaultComboBoxModel) ((JComboBox) k).getModel()).getIndexOf(item) >= 0)
                return (JComboBox) k;
            if (k instanceof Container) {
                JComboBox c = combo((Container) k, item);
                if (c != null) return c;
            }
        }
        return null;
    }

    /**
     * Number of distinct ARGB values over the whole grid.
     */
    static int colours() {
        Set<Integer> s = new HashSet<>();
        for (int y = 0; y < IconPainter.rows; y++)
            for (int x = 0; x < IconPainter.cols; x++)
                s.add(px(x, y));
        return s.size();
    }

    static void box(int x0, int y0, int x1, int y1) throws Exception {
        // Makes the box tool draw filled.
        IPLib.fill = IPLib.FILL;
        drag(Status.BOX, x0, y0, x1, y1);
    }

    /** Types "H" with the text tool; returns how many rows of the icon it covers. */
    static int textHeight() throws Exception {
        // Cleared first, so only the H differs from the background.
        ProgramRun.onEdt(ProgramRun::clearIcon);
        ProgramRun.onEdt(() -> {
            // Starts the text tool, types H, then drops the tool, all in one event-thread task.
            Bar.initTextAdd();
            ProgramRun.type('H');
            Status.clear();
        });
        int rows = 0;
        for (int y = 0; y < IconPainter.rows; y++)
            for (int x = 0; x < IconPainter.cols; x++)
                if (px(x, y) != IconPainter.back) {
                    rows++;
                    break;
                }
        return rows;
    }
}
