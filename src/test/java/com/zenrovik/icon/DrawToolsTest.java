package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.click;
import static com.zenrovik.icon.ProgramRun.drag;
import static com.zenrovik.icon.ProgramRun.mouse;
import static com.zenrovik.icon.ProgramRun.px;
import static com.zenrovik.icon.ProgramRun.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each toolbar tool is chosen with its button (and popup item), then used with the grid's own
 * mouse handling; the icon's pixels show what it drew.
 */
public class DrawToolsTest {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;
    static int back;

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRun.start();
        // Antialiasing off, so edges are exact.
        OptionsBox.antialias = 1;
    }

    /** Red current, blue second, on a blank icon. */
    @Before
    public void reset() throws Exception {
        ProgramRun.onEdt(() -> {
            IconPainter.resetBack(Color.lightGray);
            ProgramRun.reset(RED, BLUE);
            back = IconPainter.back;
        });
    }

    @Test
    public void pencilClicksAndDrags() throws Exception {
        ProgramRun.onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 3, 3, 1);
            mouse(MouseEvent.MOUSE_RELEASED, 3, 3, 1);
            mouse(MouseEvent.MOUSE_PRESSED, 5, 8, 1);
            for (int x = 5; x <= 9; x++)
                mouse(MouseEvent.MOUSE_DRAGGED, x, 8, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 9, 8, 1);
            // A click beside the cells paints nothing.
            click(33, 3, 1);
        });
        assertEquals(RED, px(3, 3));
        for (int x = 5; x <= 9; x++)
            assertEquals(RED, px(x, 8));
        assertEquals(back, px(10, 8));
        assertEquals(back, px(4, 3));
    }

    @Test
    public void line() throws Exception {
        tool("Draw a line", null);
        drag(2, 4, 12, 4);
        for (int x = 2; x <= 12; x++)
            assertEquals(RED, px(x, 4));
        assertEquals(back, px(13, 4));
        assertEquals(back, px(7, 5));
    }

    @Test
    public void boxOutlinedFilledAndWholeImage() throws Exception {
        tool("Draw a box", "Outlined");
        drag(2, 2, 8, 6);
        assertEquals(RED, px(2, 2));
        assertEquals(RED, px(8, 6));
        assertEquals(back, px(5, 4));
        assertEquals(back, px(9, 6));
        tool("Draw a box", "Filled & outlined");
        drag(12, 12, 18, 16);
        assertEquals(BLUE, px(12, 12));
        assertEquals(BLUE, px(18, 16));
        assertEquals(RED, px(15, 14));
        // One click, no drag, fills the whole image.
        tool("Draw a box", "Filled");
        ProgramRun.onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 20, 20, 1);
            mouse(MouseEvent.MOUSE_RELEASED, 20, 20, 1);
        });
        assertEquals(RED, px(0, 0));
        assertEquals(RED, px(31, 31));
        assertEquals(RED, px(15, 14));
    }

    @Test
    public void filledEllipse() throws Exception {
        tool("Draw an ellipse", "Filled");
        drag(2, 2, 22, 12);
        assertEquals(RED, px(12, 7));
        assertEquals(RED, px(3, 7));
        assertEquals(back, px(2, 2));
        assertEquals(back, px(22, 12));
        assertEquals(back, px(12, 14));
    }

    @Test
    public void outlinedCircleAroundThePressedCell() throws Exception {
        tool("Draw a circle", "Outlined");
        drag(15, 15, 20, 15);
        assertEquals(RED, px(10, 15));
        assertEquals(RED, px(20, 15));
        assertEquals(RED, px(15, 10));
        assertEquals(RED, px(15, 20));
        assertEquals(back, px(15, 15));
        assertEquals(back, px(21, 15));
    }

    @Test
    public void filledTriangle() throws Exception {
        tool("Draw a triangle", "Filled");
        // Dragging 10 cells right from the centre puts the other corners up-left and down-left.
        drag(15, 15, 25, 15);
        assertEquals(RED, px(15, 15));
        assertEquals(RED, px(24, 15));
        assertEquals(RED, px(11, 10));
        assertEquals(RED, px(11, 20));
        assertEquals(back, px(20, 10));
        assertEquals(back, px(26, 15));
    }

    @Test
    public void filledPolygonEndsOnADoubleClick() throws Exception {
        // A polygon left unfinished for another tool neither blocks that tool nor joins the next.
        tool("Draw a polygon", "Filled");
        ProgramRun.onEdt(() -> {
            click(2, 28, 1);
            click(8, 30, 1);
        });
        tool("Draw a line", null);
        drag(2, 31, 12, 31);
        assertEquals(RED, px(12, 31));
        tool("Draw a polygon", "Filled");
        ProgramRun.onEdt(() -> {
            click(2, 2, 1);
            click(20, 2, 1);
            click(20, 20, 1);
            click(20, 20, 2);
        });
        assertEquals(RED, px(18, 4));
        assertEquals(RED, px(20, 20));
        assertEquals(back, px(4, 18));
        assertEquals(back, px(3, 28));
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void curvesFollowTheirDraggedControlBoxes() throws Exception {
        // The quadratic starts at the left middle, bends through the bottom middle and ends at the
        // right middle; its middle box is dragged to the top before the double-click.
        tool("Draw a curve", "Quadratic");
        ProgramRun.onEdt(() -> {
            Point m = new Point(CrissCross.controls[1]);
            ProgramRun.mouseAt(MouseEvent.MOUSE_PRESSED, m.x, m.y, 1);
            ProgramRun.mouseAt(MouseEvent.MOUSE_DRAGGED, m.x, 15, 0);
            ProgramRun.mouseAt(MouseEvent.MOUSE_RELEASED, m.x, 15, 1);
            click(5, 30, 2);
        });
        assertEquals(RED, px(1, 16));
        assertEquals(RED, px(30, 16));
        int top = -1;
        for (int y = 31; y >= 0; y--)
            if (px(16, y) == RED) top = y;
        assertEquals(9, top, 1);
        assertEquals(back, px(16, 23));
        // After the box drag the pencil paints on a click again.
        ProgramRun.onEdt(() -> {
            Status.clear();
            click(3, 28, 1);
        });
        assertEquals(RED, px(3, 28));
        // The cubic runs through four boxes left to right without dragging.
        ProgramRun.onEdt(() -> {
            Status.clear();
            ProgramRun.clearIcon();
        });
        tool("Draw a curve", "Cubic");
        ProgramRun.onEdt(() -> click(5, 30, 2));
        assertEquals(RED, px(1, 16));
        assertEquals(RED, px(30, 16));
        assertEquals(RED, px(15, 16));
        assertEquals(back, px(15, 20));
    }

    @Test
    public void boundedFloodFillStopsAtTheOutline() throws Exception {
        // First, before the fill code is compiled (when a recursive fill overflowed the event
        // thread's stack): on a 100 x 100 icon a closed area of 98 x 98 cells, under the limit,
        // fills whole; the 10000 cells of a blank one pass it, and the icon comes back with the
        // message.
        AtomicReference<JDialog> error = new AtomicReference<>();
        Thread t = ProgramRun.answer("Continue", error);
        ProgramRun.onEdt(() -> {
            IconPainter.init(100, 100);
            ProgramRun.reset(RED, BLUE);
        });
        tool("Draw a box", "Outlined");
        drag(0, 0, 99, 99);
        ProgramRun.onEdt(() -> Palette.setCurrent(GREEN));
        tool("Flood-fill", "Bounded flood-fill");
        ProgramRun.onEdt(() -> click(40, 40, 1));
        assertEquals(null, error.get());
        assertEquals(GREEN, px(1, 1));
        assertEquals(GREEN, px(98, 98));
        assertEquals(RED, px(99, 99));
        ProgramRun.onEdt(ProgramRun::clearIcon);
        tool("Flood-fill", "Bounded flood-fill");
        ProgramRun.onEdt(() -> click(40, 40, 1));
        t.join();
        assertTrue(ProgramRun.labels(error.get()).contains("fill memory limit has been exceeded"));
        assertEquals(back, px(40, 40));
        ProgramRun.onEdt(() -> {
            IconPainter.init(32, 32);
            ProgramRun.reset(RED, BLUE);
        });
        tool("Draw a box", "Outlined");
        drag(2, 2, 10, 10);
        ProgramRun.onEdt(() -> Palette.setCurrent(GREEN));
        tool("Flood-fill", "Bounded flood-fill");
        ProgramRun.onEdt(() -> click(5, 5, 1));
        assertEquals(GREEN, px(5, 5));
        assertEquals(GREEN, px(9, 9));
        assertEquals(RED, px(2, 2));
        assertEquals(back, px(11, 11));
        // The 10000-pixel limit holds for each fill, not for all fills together: eleven fills of
        // the 943 pixels outside the box all take.
        error.set(null);
        t = ProgramRun.answer("Continue", error);
        for (int i = 0; i < 11; i++) {
            int c = i % 2 == 0 ? GREEN : BLUE;
            ProgramRun.onEdt(() -> Palette.setCurrent(c));
            tool("Flood-fill", "Bounded flood-fill");
            ProgramRun.onEdt(() -> click(20, 20, 1));
            assertEquals(c, px(20, 20));
        }
        t.interrupt();
        assertEquals(null, error.get());
    }

    @Test
    public void saturationFillsEveryPixelOfTheColour() throws Exception {
        tool("Draw a box", "Outlined");
        drag(2, 2, 10, 10);
        ProgramRun.onEdt(() -> Palette.setCurrent(GREEN));
        tool("Flood-fill", "Saturation flood-fill");
        // Released outside the cells, it changes nothing.
        ProgramRun.onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 5, 5, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, 33, 5, 0);
            mouse(MouseEvent.MOUSE_RELEASED, 33, 5, 1);
            mouse(MouseEvent.MOUSE_PRESSED, 5, 5, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, -3, 5, 0);
            mouse(MouseEvent.MOUSE_RELEASED, -3, 5, 1);
        });
        assertEquals(back, px(5, 5));
        ProgramRun.onEdt(() -> click(5, 5, 1));
        assertEquals(GREEN, px(5, 5));
        assertEquals(GREEN, px(20, 20));
        assertEquals(RED, px(2, 2));
        // A drawn colour saturates too, and so does the colour the last saturation left.
        for (int c : new int[] {BLUE, RED}) {
            ProgramRun.onEdt(() -> Palette.setCurrent(c));
            tool("Flood-fill", "Saturation flood-fill");
            ProgramRun.onEdt(() -> click(2, 2, 1));
            assertEquals(c, px(2, 2));
            assertEquals(c, px(10, 10));
            assertEquals(GREEN, px(5, 5));
        }
    }

    @Test
    public void fillForegroundThenBackground() throws Exception {
        // On a background chosen from the palette (white).
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Choose background from palette");
            Palette.boxes[0].doClick();
            back = IconPainter.back;
        });
        assertEquals(0xFFFFFFFF, back);
        tool("Draw a box", "Outlined");
        drag(2, 2, 10, 10);
        ProgramRun.onEdt(() -> Palette.setCurrent(GREEN));
        tool("Flood-fill", "Fill entire foreground");
        assertEquals(GREEN, px(2, 2));
        assertEquals(back, px(5, 5));
        ProgramRun.onEdt(() -> Palette.setCurrent(BLUE));
        tool("Flood-fill", "Fill entire background");
        assertEquals(GREEN, px(2, 2));
        assertEquals(BLUE, px(5, 5));
        assertEquals(BLUE, px(20, 20));
    }

    @Test
    public void textIsTypedAndBackspaced() throws Exception {
        tool("Create text", null);
        ProgramRun.onEdt(() -> ProgramRun.type('I'));
        int one = painted();
        ProgramRun.onEdt(() -> ProgramRun.type('I'));
        int two = painted();
        ProgramRun.onEdt(() -> ProgramRun.type('\b'));
        assertTrue(one > 0);
        assertTrue(two > one);
        assertEquals(one, painted());
        // Enter ends the entry.
        ProgramRun.onEdt(() -> ProgramRun.type('\n'));
        assertEquals(Status.NONE, Status.action);
        ProgramRun.onEdt(() -> ProgramRun.type('I'));
        assertEquals(one, painted());
        // A click on the grid ends it too and paints no cell.
        tool("Create text", null);
        ProgramRun.onEdt(() -> click(0, 0, 1));
        assertEquals(back, px(0, 0));
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void fontBoxAppliesTheChosenFont() throws Exception {
        // The first start's font is plain SansSerif.
        Font f = OptionsBox.getCurrentFont();
        assertEquals("SansSerif", f.getName());
        assertEquals(Font.PLAIN, f.getStyle());
        String name = "DejaVu Serif Bold";
        // Cancel, or closing the window, keeps it.
        ProgramRun.whenShown(w -> w instanceof FontBox, w -> {
            FontBox.list.setSelectedValue(name, true);
            ProgramRun.find(w, "Cancel").doClick();
        });
        tool("Change text font", null);
        assertEquals("SansSerif", OptionsBox.getCurrentFont().getName());
        ProgramRun.whenShown(w -> w instanceof FontBox, w -> {
            FontBox.list.setSelectedValue(name, true);
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        tool("Change text font", null);
        assertEquals("SansSerif", OptionsBox.getCurrentFont().getName());
        ProgramRun.whenShown(w -> w instanceof FontBox, w -> {
            FontBox.list.setSelectedValue(name, true);
            ProgramRun.find(w, "Apply").doClick();
        });
        tool("Change text font", null);
        assertEquals(name, FontBox.fname);
        assertEquals(name, OptionsBox.getCurrentFont().getName());
    }

    @Test
    public void countTheColours() throws Exception {
        tool("Draw a line", null);
        drag(2, 4, 12, 4);
        ProgramRun.onEdt(() -> IconPainter.curr.setRGB(0, 0, GREEN));
        // A pencil dot in the background colour adds no colour.
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(back);
            click(20, 20, 1);
        });
        AtomicReference<JDialog> seen = new AtomicReference<>();
        Thread t = ProgramRun.answer("Continue", seen);
        tool("Count the colors", null);
        t.join();
        assertTrue(ProgramRun.labels(seen.get()).contains("The total number of colors in the image is 3"));
    }

    // helpers

    static int painted() {
        int n = 0;
        for (int y = 0; y < IconPainter.rows; y++)
            for (int x = 0; x < IconPainter.cols; x++)
                if (px(x, y) != back) n++;
        return n;
    }
}
