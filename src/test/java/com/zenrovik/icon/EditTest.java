/*
 * Tests for editing commands, run on one copy of the program that is started once and reset before
 * each test to a blank 32 x 32 icon with a red pen. An area command is chosen from the menu bar
 * and then given its area by a drag on the grid, and those drags may run past the grid's edges. A
 * dialog opened from the toolbar or the External menu is handled by a watcher thread that is set
 * up before the action. The watcher is joined before anything is asserted. The asserts read single
 * pixels of the icon through px.
 */
package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.drag;
import static com.zenrovik.icon.ProgramRun.fill;
import static com.zenrovik.icon.ProgramRun.px;
import static com.zenrovik.icon.ProgramRun.toolButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Edit and External menus, the grid's area commands, undo and the effects dialog, each driven
 * through the program's own menus, buttons, dialogs and grid mouse events.
 */
public class EditTest {
    /**
     * The green used here is 00C000, not the pure green used in the other colour tests.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00C000;

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRun.start();
    }

    /** A blank 32 x 32 icon, no clip, red pen, filled boxes. */
    @Before
    public void blank() throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.blank(RED));
    }

    @Test
    public void cutThenPasteByClick() throws Exception {
        // A 4 x 4 red block covering cells (2,2) to (5,5).
        fill(2, 2, 4, 4, RED);
        item("Cut");
        // The drag covers the block exactly, and after the cut both of its corners are background.
        drag(2, 2, 5, 5);
        assertEquals(IconPainter.back, px(2, 2));
        assertEquals(IconPainter.back, px(5, 5));
        assertTrue(EditMenu.paste.isEnabled());
        item("Paste");
        // The click puts the clip's top-left at (10,12), so the 4 x 4 block reaches (13,15) and
        // stops there.
        click(10, 12);
        assertEquals(RED, px(10, 12));
        assertEquals(RED, px(13, 15));
        assertEquals(IconPainter.back, px(14, 16));
        assertEquals(IconPainter.back, px(9, 12));
    }

    @Test
    public void pasteByDraggingStretchesIntoTheArea() throws Exception {
        fill(2, 2, 2, 2, RED);
        item("Copy");
        // Copies the 2 x 2 red block at (2,2).
        drag(2, 2, 3, 3);
        item("Paste");
        // A 4 x 4 target, so each copied cell becomes 2 x 2.
        drag(10, 10, 13, 13);
        assertEquals(RED, px(10, 10));
        assertEquals(RED, px(13, 13));
        assertEquals(IconPainter.back, px(14, 14));
        // Areas dragged past an edge end there: a 2 x 2 copy past the top left, pasted past the
        // right edge from column 28, stretches into columns 28 to 31.
        ProgramRun.onEdt(() -> ProgramRun.blank(RED));
        // With the next fill this gives a 2 x 2 area: a red left column and a blue right column.
        fill(0, 0, 1, 2, RED);
        fill(1, 0, 1, 2, BLUE);
        item("Copy");
        // Clamped to cells (0,0) to (1,1).
        drag(1, 1, -3, -3);
        item("Paste");
        // Columns 28 to 40 are clamped to 28 to 31, so each copied column is stretched to two
        // columns.
        drag(28, 10, 40, 11);
        assertEquals(RED, px(28, 10));
        assertEquals(RED, px(29, 11));
        assertEquals(BLUE, px(30, 10));
        assertEquals(BLUE, px(31, 11));
    }

    @Test
    public void copiedBackgroundDoesNotCoverWhatIsPastedOn() throws Exception {
        fill(2, 2, 1, 1, RED);
        fill(20, 20, 2, 2, BLUE);
        item("Copy");
        // A 3 x 3 copy with red at its centre and background all round.
        drag(1, 1, 3, 3);
        assertEquals(RED, px(2, 2));
        item("Paste");
        // Placed at (19,19), the red centre lands on (20,20). The copied background does not cover
        // the blue at (21,21). Copying leaves the original red cell in place.
        click(19, 19);
        assertEquals(RED, px(20, 20));
        assertEquals(BLUE, px(21, 21));
        assertEquals(RED, px(2, 2));
    }

    @Test
    public void undoTakesBackTheLastChangeAndRedoes() throws Exception {
        drag(Status.BOX, 4, 4, 8, 8);
        assertEquals(RED, px(6, 6));
        // The second press of the undo button gives the box back, so the button also redoes.
        ProgramRun.onEdt(() -> toolButton("undo.gif").doClick());
        assertEquals(IconPainter.back, px(6, 6));
        ProgramRun.onEdt(() -> toolButton("undo.gif").doClick());
        assertEquals(RED, px(6, 6));
    }

    @Test
    public void cropKeepsOnlyTheArea() throws Exception {
        fill(0, 0, 32, 32, GREEN);
        item("Crop");
        // Dragged from bottom-right to top-left, the area is still cells 4 to 9, and everything
        // outside it is background.
        drag(9, 9, 4, 4);
        assertEquals(GREEN, px(4, 4));
        assertEquals(GREEN, px(9, 9));
        assertEquals(IconPainter.back, px(3, 6));
        assertEquals(IconPainter.back, px(6, 3));
        assertEquals(IconPainter.back, px(10, 6));
        assertEquals(IconPainter.back, px(6, 10));
        // Past the top left it keeps cells 0 to 3.
        fill(0, 0, 32, 32, GREEN);
        item("Crop");
        // Clamped to cells 0 to 3 at each edge.
        drag(3, 3, -3, -3);
        assertEquals(GREEN, px(0, 0));
        assertEquals(GREEN, px(3, 3));
        assertEquals(IconPainter.back, px(4, 2));
        assertEquals(IconPainter.back, px(2, 4));
    }

    @Test
    public void clipAreaLimitsDrawingUntilRemoved() throws Exception {
        item("Set clip area");
        drag(4, 4, 9, 9);
        // Set clip area stays disabled until the clip is removed.
        assertFalse(EditMenu.clip.isEnabled());
        // A box over the whole grid paints only inside the clip, cells 4 to 9.
        drag(Status.BOX, 0, 0, 31, 31);
        assertEquals(RED, px(4, 4));
        assertEquals(RED, px(9, 9));
        assertEquals(IconPainter.back, px(3, 3));
        assertEquals(IconPainter.back, px(10, 10));
        item("Remove clip area");
        drag(Status.BOX, 0, 0, 31, 31);
        assertEquals(RED, px(3, 3));
        assertTrue(EditMenu.clip.isEnabled());
        // Past the top left it ends at the edge.
        item("Set clip area");
        drag(3, 3, -3, -3);
        ProgramRun.onEdt(() -> Palette.setCurrent(BLUE));
        // The blue box covers only the clamped clip, 0 to 3, so earlier red cells outside it stay
        // red.
        drag(Status.BOX, 0, 0, 31, 31);
        assertEquals(BLUE, px(3, 3));
        assertEquals(RED, px(4, 4));
        assertEquals(RED, px(0, 4));
        // At the far edges the dashed box still shows its right and bottom sides.
        item("Remove clip area");
        item("Set clip area");
        drag(26, 25, 31, 31);
        BufferedImage g = new BufferedImage(CrissCross.wid, CrissCross.hgt, BufferedImage.TYPE_INT_RGB);
        ProgramRun.onEdt(() -> CrissCross.handle.paint(g.getGraphics()));
        // w and h are the grid's full pixel size. l and t are pixel positions just inside the cell
        // at column 26, row 25, where the dashed box starts.
        int w = CrissCross.wid, h = CrissCross.hgt, l = 26 * CrissCross.sqdim + 1, t = 25 * CrissCross.sqdim + 1;
        // The last pixel column differs from the one beside it, so the dashed right side is drawn
        // at the grid's very edge; the next assert checks the bottom side the same way.
        assertTrue(g.getRGB(w - 1, t + 1) != g.getRGB(w - 2, t + 1));
        assertTrue(g.getRGB(l + 1, h - 1) != g.getRGB(l + 1, h - 2));
    }

    @Test
    public void repeatTilesTheSectionOverTheImage() throws Exception {
        fill(0, 0, 1, 1, RED);
        fill(1, 1, 1, 1, BLUE);
        item("Repeat image section");
        // A 2 x 2 section tiled from the origin: red on even diagonal cells, blue on odd ones, and
        // background at (1,0) of each tile.
        drag(0, 0, 1, 1);
        assertEquals(RED, px(2, 2));
        assertEquals(BLUE, px(3, 3));
        assertEquals(RED, px(30, 30));
        assertEquals(BLUE, px(31, 31));
        assertEquals(IconPainter.back, px(31, 30));
        // Past the bottom right it ends at the edge.
        ProgramRun.onEdt(() -> ProgramRun.blank(RED));
        fill(30, 30, 1, 1, RED);
        fill(31, 31, 1, 1, BLUE);
        item("Repeat image section");
        // Clamped to (30,30) to (31,31), and then tiled from (0,0).
        drag(30, 30, 40, 40);
        assertEquals(RED, px(0, 0));
        assertEquals(BLUE, px(1, 1));
        assertEquals(IconPainter.back, px(1, 0));
        assertEquals(RED, px(2, 2));
        assertEquals(IconPainter.back, px(0, 1));
    }

    @Test
    public void aPlainClickWaitingForAnAreaPaintsNothing() throws Exception {
        // Each command is also the assert message, so a failure names it.
        for (String s : new String[] {"Cut", "Copy", "Crop", "Repeat image section"}) {
            item(s);
            ProgramRun.onEdt(() -> ProgramRun.click(5, 5, 1));
            assertEquals(s, IconPainter.back, px(5, 5));
            assertEquals(s, Status.NONE, Status.action);
        }
    }

    @Test
    public void flipsTurnTheImageOver() throws Exception {
        fill(1, 2, 1, 1, RED);
        fill(3, 2, 1, 1, BLUE);
        // Columns map x to 31 - x, so 1 goes to 30 and 3 goes to 28; the vertical flip maps row 2
        // to 29.
        item("Horizontal flip");
        assertEquals(RED, px(30, 2));
        assertEquals(BLUE, px(28, 2));
        assertEquals(IconPainter.back, px(1, 2));
        item("Vertical flip");
        assertEquals(RED, px(30, 29));
        assertEquals(BLUE, px(28, 29));
        assertEquals(IconPainter.back, px(30, 2));
    }

    @Test
    public void mirrorsCopyAHalfOrAQuarter() throws Exception {
        fill(1, 2, 1, 1, RED);
        item("Mirror top in bottom");
        assertEquals(RED, px(1, 29));
        item("Mirror left in right");
        assertEquals(RED, px(30, 2));
        assertEquals(RED, px(30, 29));
        ProgramRun.onEdt(() -> ProgramRun.menu("New"));
        fill(3, 4, 1, 1, BLUE);
        // (3,4) is copied to column 31 - 3 = 28 and to row 31 - 4 = 27, and to both together.
        item("Create tile from top left");
        assertEquals(BLUE, px(28, 4));
        assertEquals(BLUE, px(3, 27));
        assertEquals(BLUE, px(28, 27));
        // On an odd size the quarter mirrors exactly and the middle row and column stay as they are.
        ProgramRun.onEdt(() -> {
            IconPainter.init(15, 13);
            for (int y = 0; y < 13; y++)
                for (int x = 0; x < 15; x++)
                    IconPainter.curr.setRGB(x, y, 0xFF000000 | y << 8 | x);
        });
        item("Create tile from top left");
        for (int y = 0; y < 13; y++)
            for (int x = 0; x < 15; x++) {
                // On 15 x 13 the middle column is 7 and the middle row is 6. For example, (10,2)
                // holds (4,2), while (10,6), on the middle row, keeps its own column 10.
                int sx = y == 6 ? x : Math.min(x, 14 - x), sy = x == 7 ? y : Math.min(y, 12 - y);
                assertEquals(0xFF000000 | sy << 8 | sx, px(x, y));
            }
    }

    @Test
    public void overlayCloneLeavesACopyBehindAShift() throws Exception {
        drag(Status.BOX, 2, 2, 5, 5);
        item("Create overlay clone");
        ProgramRun.onEdt(() -> {
            // Each press of the right arrow moves the clone one cell, so the box lands at columns
            // 12 to 15 and the original stays in place.
            for (int i = 0; i < 10; i++)
                ArrowPanel.right.doClick();
        });
        assertEquals(RED, px(2, 2));
        assertEquals(RED, px(5, 5));
        assertEquals(RED, px(12, 2));
        assertEquals(RED, px(15, 5));
        assertEquals(IconPainter.back, px(8, 3));
    }

    @Test
    public void effectsChangeTheIconOnlyOnApply() throws Exception {
        fill(0, 0, 32, 32, 0xFF204060);
        // Undo inside the dialog, and Cancel, both leave the icon unchanged.
        effect("Invert all colors", d -> ProgramRun.find(d, " Undo").doClick());
        assertEquals(0xFF204060, px(5, 5));
        effect("Invert all colors", d -> ProgramRun.find(d, "Cancel").doClick());
        assertEquals(0xFF204060, px(5, 5));
        effect("Invert all colors", null);
        // Each channel becomes 255 minus its value: 20 becomes DF, 40 becomes BF, 60 becomes 9F.
        assertEquals(0xFFDFBF9F, px(5, 5));
        // Brighten starts at 50 %; plus makes it 60 %.
        effect("Brighten all colors", d -> d.pm.plus.doClick());
        Color c = new Color(px(5, 5));
        // With DF as the start value, 223 + (int)(32 × 0.6) = 223 + 19 = 242. Blue is 159 + 57 =
        // 216.
        assertEquals(0xDF + (int) ((255 - 0xDF) * .6f), c.getRed());
        assertEquals(0x9F + (int) ((255 - 0x9F) * .6f), c.getBlue());
    }

    @Test
    public void repaintBackgroundOfAnOpenedFile() throws Exception {
        File f = new File(ProgramRun.dir, "back.png");
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        // The file's background is the icon's own background colour, so Repaint background can
        // find it.
        g.setColor(IconPainter.backcol);
        g.fillRect(0, 0, 32, 32);
        g.setColor(new Color(0x204060));
        g.fillRect(0, 0, 8, 8);
        ImageIO.write(img, "png", f);
        external("Open", f);
        // Inverted, then the background repainted where the icon had it.
        effect("Invert all colors", d -> {
            d.effect.doClick();
            ProgramRun.find(d.popup, "Repaint background").doClick();
        });
        assertEquals(0xFFDFBF9F, px(5, 5));
        assertEquals(IconPainter.back, px(20, 20));
    }

    @Test
    public void blurAndSharpenKeepAFlatImageToItsEdges() throws Exception {
        fill(0, 0, 32, 32, 0xFF406080);
        // Blur and sharpen kernels leave a flat colour flat, checked at the centre and at the
        // corner (0,31). The loop takes blue, green and red in turn.
        for (String s : new String[] {"High blur", "Low sharpen", "Medium sharpen", "High sharpen"}) {
            effect(s, null);
            // Within the library's rounding of the kernel sums.
            for (int[] p : new int[][] {{16, 16}, {0, 31}})
                for (int sh = 0; sh < 24; sh += 8)
                    assertEquals(s, 0x406080 >> sh & 255, px(p[0], p[1]) >> sh & 255, 2);
        }
    }

    @Test
    public void customConvolveUsesTheTypedKernel() throws Exception {
        fill(0, 0, 32, 32, 0xFF80C040);
        // The watcher types 0.5 into the middle field of the 3 x 3 kernel and applies it.
        Thread t = ProgramRun.whenShown(w -> w instanceof CustomConvolve, w -> {
            ((CustomConvolve) w).vals[4].setText("0.5");
            ProgramRun.find((Container) w, "Apply").doClick();
        });
        effect("3x3 grid", null);
        t.join();
        // The expected value halves every channel: 80 becomes 40, C0 becomes 60, 40 becomes 20.
        assertEquals(0xFF406020, px(16, 16));
    }

    @Test
    public void cutFromExternalImageAndEdit() throws Exception {
        File f = picture();
        Thread t = ProgramRun.whenShown(w -> w instanceof CutImage, w -> {
            CutImage ci = (CutImage) w;
            boxOn(ci, 9, 4, 20, 14);
            // Moved one left and one up by the dialog's own arrows.
            ci.origin.doClick();
            cutArrow(ci, "left").doClick();
            cutArrow(ci, "up").doClick();
            ProgramRun.find(ci, "Cut out").doClick();
        });
        external("Cut from external image and edit", f);
        t.join();
        // Inside the box from (8,3), 11 x 10: columns 9..18, rows 4..12.
        assertEquals(10, IconPainter.cols);
        assertEquals(9, IconPainter.rows);
        BufferedImage src = ImageIO.read(f);
        assertEquals(src.getRGB(9, 4), px(0, 0));
        // The icon's last cell, (9,8), comes from source cell (18,12).
        assertEquals(src.getRGB(18, 12), px(9, 8));
    }

    @Test
    public void cutFromExternalImageAndOverlay() throws Exception {
        File f = picture();
        Thread t = ProgramRun.whenShown(w -> w instanceof CutImage, w -> {
            boxOn((CutImage) w, 9, 4, 20, 14);
            ProgramRun.find((Container) w, "Cut & overlay").doClick();
        });
        external("Cut from external image and overlay", f);
        t.join();
        // 10 x 9 centred on 32 x 32 starts at (11, 11).
        BufferedImage src = ImageIO.read(f);
        // With no arrow shift the 10 x 9 cut starts at source (10,5). Centring gives (32 - 10) / 2
        // = 11 and (32 - 9) / 2 = 11 in integer division.
        assertEquals(src.getRGB(10, 5), px(11, 11));
        assertEquals(src.getRGB(19, 13), px(20, 19));
        // Just left of the overlay, so still background.
        assertEquals(IconPainter.back, px(10, 11));
        t = ProgramRun.whenShown(w -> w instanceof CutImage, w -> {
            // The box covers the whole 40 x 30 picture. Cut & resize scales it into 32 x 32, so
            // the last source pixel lands on the last cell.
            boxOn((CutImage) w, 0, 0, 40, 30);
            ProgramRun.find((Container) w, "Cut & resize").doClick();
        });
        external("Cut from external image and overlay", f);
        t.join();
        assertEquals(src.getRGB(39, 29), px(31, 31));
    }

    @Test
    public void overlayExternalImageCentresIt() throws Exception {
        File f = picture();
        external("Overlay external image", f);
        BufferedImage src = ImageIO.read(f);
        // 40 x 30 on 32 x 32 starts at (-4, 1).
        assertEquals(src.getRGB(4, 0), px(0, 1));
        assertEquals(src.getRGB(35, 29), px(31, 30));
        assertEquals(IconPainter.back, px(5, 0));
    }

    // ---- helpers

    /** A 40 x 30 PNG whose every pixel differs, in the working directory. */
    static File picture() throws Exception {
        File f = new File(ProgramRun.dir, "pic.png");
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++)
            for (int x = 0; x < 40; x++)
                img.setRGB(x, y, 0x010000 * (x * 6) + 0x0100 * (y * 8) + 0x40);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Picks item in the External menu and f in the image chooser. */
    static void external(String item, File f) throws Exception {
        // The chooser opens in the test directory, and its answer is arranged before the menu
        // opens it modally.
        FileManager.chooserdir = ProgramRun.dir;
        ProgramRun.pickImage(f);
        ProgramRun.onEdt(() -> ProgramRun.menu(item));
    }

    /** Drags a box in the cut dialog's picture from (x0,y0) to (x1,y1). */
    static void boxOn(CutImage ci, int x0, int y0, int x1, int y1) {
        // The events go straight to the picture component. The drag goes to the motion handler and
        // the press and release to the button handler, as the dialog's listeners expect.
        ci.center.processMouseEvent(new MouseEvent(ci.center, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false));
        ci.center.processMouseMotionEvent(new MouseEvent(ci.center, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 1, false));
        ci.center.processMouseEvent(new MouseEvent(ci.center, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false));
    }

    /** The cut dialog's arrow button with the tip "Shift " + dir. */
    static AbstractButton cutArrow(Container c, String dir) {
        // A depth-first search through nested containers that returns the first matching button,
        // or null.
        for (Component k : c.getComponents()) {
            if (k instanceof SwingToolButton && ("Shift " + dir).equals(((SwingToolButton) k).getToolTipText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = cutArrow((Container) k, dir);
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Opens the effect dialog from the toolbar, picks item in its Effect popup, runs then on the
     * dialog and presses Apply if it is still open.
     */
    static void effect(String item, Consumer<ImageEffect> then) throws Exception {
        Thread t = ProgramRun.whenShown(w -> w instanceof ImageEffect, w -> {
            ImageEffect d = (ImageEffect) w;
            d.effect.doClick();
            ProgramRun.find(d.popup, item).doClick();
            // then may close the dialog, for example with Undo or Cancel, so Apply is pressed only
            // if it is still showing.
            if (then != null) then.accept(d);
            if (d.isShowing())
                ProgramRun.find(d, " Apply").doClick();
        });
        // The dialog is modal, so the click returns only once the act has closed it.
        ProgramRun.onEdt(() -> toolButton("effect.gif").doClick());
        // The join makes the effect finish before the caller reads pixels.
        t.join();
    }

    /** Clicks the menu-bar item labelled label, in submenus too. */
    static void item(String label) throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.menu(label));
    }

    /** Presses and releases the grid on cell (x,y). */
    static void click(int x, int y) throws Exception {
        // Both events use button 1 and run on the event thread, so the grid has handled them when
        // this returns.
        ProgramRun.onEdt(() -> {
            ProgramRun.mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
            ProgramRun.mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
        });
    }
}
