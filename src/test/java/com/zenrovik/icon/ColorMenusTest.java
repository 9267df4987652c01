/*
 * Tests for the colour menus, run against one copy of the program that is started once per class,
 * so each test first puts back red current, blue second and a light grey blank icon. Every menu
 * press, click and swatch press runs on the event thread through ProgramRun. The asserts read
 * pixels and static colour fields only after that work has returned. A finder, colour chooser or
 * message box opens modally inside the action, so its answer is arranged before the action that
 * opens it.
 */
package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.click;
import static com.zenrovik.icon.ProgramRun.px;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Shape, Current, Second and Background menus, the colour swatches above the grid and the
 * shade bar, driven through their menu items and the grid's mouse handling.
 */
public class ColorMenusTest {
    /**
     * Opaque ARGB values, with alpha FF, so they compare equal to what getRGB returns for the
     * icon's pixels.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    @BeforeClass
    public static void startProgram() throws Exception {
        // The program stays up for every test in the class, which is why the per-test reset below
        // is needed.
        ProgramRun.start();
        // Antialiasing off, so shapes have exact edges.
        OptionsBox.antialias = 1;
    }

    /** Red current, blue second, on a blank icon with a light grey background. */
    @Before
    public void reset() throws Exception {
        // The reset changes Swing state and statics read by the grid, so it runs on the event
        // thread.
        ProgramRun.onEdt(() -> {
            IconPainter.resetBack(Color.lightGray);
            ProgramRun.reset(RED, BLUE);
            // The swatches are refreshed after the colours and the background have been set, so
            // they show the reset values.
            InfoBar.set();
        });
    }

    @Test
    public void definedShapeIsSavedAndDrawnBackFilled() throws Exception {
        // The finder is answered before the menu opens it, with no file and the name tri to save
        // under.
        ProgramRun.answerFinder(null, "tri");
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Define & save a polygon shape");
            click(2, 2, 1);
            click(20, 2, 1);
            click(20, 20, 1);
            // The repeated click on the third corner ends the outline, which gives three points.
            click(20, 20, 2);
        });
        File f = new File(ProgramRun.dir, "shapes/tri.ips");
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // Expected layout: width 32, height 32, point count 3, then the x,y pairs (2,2),
            // (20,2), (20,20).
            int[] want = {32, 32, 3, 2, 2, 20, 2, 20, 20};
            for (int w : want)
                assertEquals(w, in.readInt());
        }
        // Defining only saves the shape, so a cell inside the triangle is still background.
        assertEquals(IconPainter.back, px(18, 4));
        ProgramRun.answerFinder(f, null);
        ProgramRun.onEdt(() -> subItem("Select and draw unscaled shape", "Filled").doClick());
        // (18,4) lies above the diagonal from (2,2) to (20,20), inside the triangle; (4,18) lies
        // below it, outside.
        assertEquals(RED, px(18, 4));
        assertEquals(RED, px(20, 20));
        assertEquals(IconPainter.back, px(4, 18));
    }

    @Test
    public void scaledShapeGrowsWithTheGrid() throws Exception {
        // A shape saved on 16 x 16 is drawn twice as large on the 32 x 32 icon.
        File f = new File(ProgramRun.dir, "shapes/small.ips");
        // The shapes folder may not exist yet if this test runs before the one that saves a shape.
        f.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            // Saved on a 16 x 16 grid: four points (2,2), (8,2), (8,8), (2,8). Doubled for 32 x
            // 32, they become (4,4) to (16,16), so (15,15) is inside and (17,17) is outside.
            for (int v : new int[] {16, 16, 4, 2, 2, 8, 2, 8, 8, 2, 8})
                out.writeInt(v);
        }
        ProgramRun.answerFinder(f, null);
        ProgramRun.onEdt(() -> subItem("Select and draw scaled shape", "Scaled & filled").doClick());
        assertEquals(RED, px(4, 4));
        assertEquals(RED, px(15, 15));
        assertEquals(IconPainter.back, px(17, 17));
        // A cut-short file gives the message and draws nothing.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            // The header asks for 4 points, which needs 8 coordinates, but only 5 follow.
            for (int v : new int[] {16, 16, 4, 2, 2, 8, 2, 8})
                out.writeInt(v);
        }
        // Clears the square drawn above, so that an unchanged (4,4) proves nothing new was drawn.
        ProgramRun.onEdt(ProgramRun::clearIcon);
        AtomicReference<JDialog> seen = new AtomicReference<>();
        // Waits for the message box, stores it in seen and presses Continue.
        ProgramRun.answer("Continue", seen);
        ProgramRun.answerFinder(f, null);
        ProgramRun.onEdt(() -> subItem("Select and draw scaled shape", "Scaled & filled").doClick());
        assertTrue(seen.get() instanceof IPZap);
        assertEquals(IconPainter.back, px(4, 4));
    }

    @Test
    public void customizeCurrentColour() throws Exception {
        // The chooser answer is set up first, because the modal chooser blocks inside the menu
        // action.
        chooseColor(Color.green);
        ProgramRun.onEdt(() -> ProgramRun.menu("Customize current paint color"));
        assertEquals(GREEN, Palette.currcolor);
        assertEquals(GREEN, InfoBar.curr.getBackground().getRGB());
    }

    @Test
    public void currentColourFromTheImage() throws Exception {
        ProgramRun.onEdt(() -> {
            IconPainter.curr.setRGB(5, 6, GREEN);
            ProgramRun.menu("Choose current color from current image");
            click(5, 6, 1);
        });
        assertEquals(GREEN, Palette.currcolor);
        assertEquals(GREEN, InfoBar.curr.getBackground().getRGB());
        assertEquals(Status.NONE, Status.action);
        // The shade bar, once repainted, shows shades of the new colour: its middle is the colour.
        ProgramRun.onEdt(() -> { });
        ProgramRun.onEdt(() -> shade(ShadeBar.handle.getWidth() / 2));
        assertEquals(GREEN, Palette.currcolor);
    }

    @Test
    public void swapCurrentAndSecond() throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.menu("Swap current and second color"));
        assertEquals(BLUE, Palette.currcolor);
        assertEquals(RED, Palette.targcol);
        assertEquals(RED, InfoBar.second.getBackground().getRGB());
    }

    @Test
    public void customizeSecondColour() throws Exception {
        chooseColor(Color.green);
        ProgramRun.onEdt(() -> ProgramRun.menu("Customize second color"));
        assertEquals(GREEN, Palette.targcol);
        assertEquals(GREEN, InfoBar.second.getBackground().getRGB());
        // Changing the second colour must leave the current colour as it was.
        assertEquals(RED, Palette.currcolor);
    }

    @Test
    public void secondColourFromTheImage() throws Exception {
        ProgramRun.onEdt(() -> {
            IconPainter.curr.setRGB(7, 3, GREEN);
            ProgramRun.menu("Choose second color from curent image");
            click(7, 3, 1);
        });
        assertEquals(GREEN, Palette.targcol);
        assertEquals(GREEN, InfoBar.second.getBackground().getRGB());
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void customizeBackgroundRepaintsTheOldBackground() throws Exception {
        // A non-background cell that must survive the background change.
        ProgramRun.onEdt(() -> IconPainter.curr.setRGB(1, 1, RED));
        chooseColor(Color.yellow);
        ProgramRun.onEdt(() -> ProgramRun.menu("Customize background color"));
        assertEquals(Color.yellow, IconPainter.backcol);
        assertEquals(Color.yellow, InfoBar.back.getBackground());
        // (20,20) held the old background, so it must now be yellow.
        assertEquals(Color.yellow.getRGB(), px(20, 20));
        assertEquals(RED, px(1, 1));
    }

    @Test
    public void backgroundFromTheImage() throws Exception {
        ProgramRun.onEdt(() -> {
            IconPainter.curr.setRGB(1, 1, GREEN);
            ProgramRun.menu("Choose background color from curent image");
            click(1, 1, 1);
        });
        // back holds the background as an int, and backcol holds the same colour as a Color.
        assertEquals(GREEN, IconPainter.back);
        assertEquals(GREEN, px(20, 20));
        assertEquals(GREEN, InfoBar.back.getBackground().getRGB());
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void swatchesLendTheirColourAndCurrentTakesItBack() throws Exception {
        ProgramRun.onEdt(() -> InfoBar.second.doClick());
        assertEquals(BLUE, Palette.currcolor);
        ProgramRun.onEdt(() -> InfoBar.back.doClick());
        // The background swatch lends the background colour to the current colour.
        assertEquals(IconPainter.back, Palette.currcolor);
        // The current swatch gives back red, the colour it showed before the other two swatches
        // were pressed.
        ProgramRun.onEdt(() -> InfoBar.curr.doClick());
        assertEquals(RED, Palette.currcolor);
        assertEquals(RED, InfoBar.curr.getBackground().getRGB());
    }

    @Test
    public void shadeBarLightensToTheLeftAndDarkensToTheRight() throws Exception {
        // Near the left end the red is mixed toward white, so green rises while red stays high.
        ProgramRun.onEdt(() -> shade(1));
        Color light = new Color(Palette.currcolor);
        assertTrue(light + "", light.getRed() > 200 && light.getGreen() > 150);
        assertEquals(Palette.currcolor, InfoBar.curr.getBackground().getRGB());
        // The current swatch goes back to the colour from before the shade.
        ProgramRun.onEdt(() -> InfoBar.curr.doClick());
        assertEquals(RED, Palette.currcolor);
        // Near the right end red falls toward black and green stays zero.
        ProgramRun.onEdt(() -> shade(ShadeBar.handle.getWidth() - 2));
        Color dark = new Color(Palette.currcolor);
        assertTrue(dark + "", dark.getRed() < 100 && dark.getGreen() == 0);
    }

    // helpers

    /** The item labelled item in the submenu labelled sub of the menu bar. */
    static JMenuItem subItem(String sub, String item) {
        // Only submenus lying directly in a top-level menu are searched.
        JMenuBar mb = Bar.handle.getJMenuBar();
        for (int i = 0; i < mb.getMenuCount(); i++)
            for (Component c : mb.getMenu(i).getMenuComponents())
                if (c instanceof JMenu && sub.equals(((JMenu) c).getText()))
                    for (Component k : ((JMenu) c).getMenuComponents())
                        if (item.equals(((JMenuItem) k).getText()))
                            return (JMenuItem) k;
        // Fails the test when no such item is found.
        throw new AssertionError("no item " + item);
    }

    /** A press on the shade bar at x, as the mouse gives it after entering. */
    static void shade(int x) {
        // Events go straight to the bar, bypassing the queue, so the colour has changed by the
        // time this returns. The enter comes before the press, as a real mouse would send them. y
        // = 3 keeps the press inside the bar.
        ShadeBar.handle.processMouseEvent(new MouseEvent(ShadeBar.handle,
            MouseEvent.MOUSE_ENTERED, 0, 0, x, 3, 0, false));
        ShadeBar.handle.processMouseEvent(new MouseEvent(ShadeBar.handle,
            MouseEvent.MOUSE_PRESSED, 0, 0, x, 3, 1, false, MouseEvent.BUTTON1));
    }

    /** From another thread, sets c in the next colour chooser dialog and presses its OK. */
    static void chooseColor(Color c) {
        // The watcher picks out the chooser dialog by the JColorChooser inside it, not by its
        // title.
        ProgramRun.whenShown(
            w -> w instanceof JDialog && ProgramRun.first(w, JColorChooser.class) != null, w -> {
                ProgramRun.first(w, JColorChooser.class).setColor(c);
                ProgramRun.find(w, "OK").doClick();
            });
    }
}
