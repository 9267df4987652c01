/*
 * Each test starts from ProgramRun.blank(RED), draws or fills in red, presses ArrowPanel buttons
 * on the event thread and checks single pixels with px against RED and IconPainter.back. press and
 * pick run all their clicks inside one ProgramRun.onEdt task, so the asserts that follow see the
 * image after the buttons have acted. Dialogs opened by a popup item are answered by a
 * ProgramRun.whenShown thread set up before the item is clicked, and joined afterwards.
 */
package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.px;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The buttons beside the toolbar: shifts and rotations of the last drawing, erase, shifting the
 * whole image, and the popups for the image size and the grid square size.
 */
public class ArrowPanelTest {
    static final int RED = 0xFFFF0000;

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRun.start();
    }

    @Before
    public void blank() throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.blank(RED));
    }

    @Test
    public void shiftsMoveTheLastDrawingAndCrossPutsItBack() throws Exception {
        ProgramRun.drag(Status.BOX, 2, 2, 5, 5);
        // Two rights and a down move the box from (2,2)-(5,5) by (2,1), to (4,3)-(7,6).
        press(ArrowPanel.right, ArrowPanel.right, ArrowPanel.down);
        assertEquals(IconPainter.back, px(2, 2));
        assertEquals(RED, px(4, 3));
        assertEquals(RED, px(7, 6));
        assertEquals(IconPainter.back, px(8, 6));
        // Counted from the first place, the shifts now total (1,-1), so the corner (2,2) sits at
        // (3,1).
        press(ArrowPanel.left, ArrowPanel.up, ArrowPanel.up);
        assertEquals(RED, px(3, 1));
        press(ArrowPanel.cross);
        assertEquals(RED, px(2, 2));
        assertEquals(RED, px(5, 5));
        assertEquals(IconPainter.back, px(6, 5));
    }

    @Test
    public void rotationsTurnTheLastDrawing() throws Exception {
        // A bar two rows high across the grid; two quarter presses leave it standing upright near
        // the centre column.
        ProgramRun.drag(Status.BOX, 4, 15, 27, 16);
        press(ArrowPanel.quarter, ArrowPanel.quarter);
        assertEquals(IconPainter.back, px(5, 15));
        assertEquals(RED, px(15, 5));
        assertEquals(RED, px(16, 26));
        press(ArrowPanel.cross);
        assertEquals(RED, px(5, 15));
        // Six segment presses reach the same upright position as the two quarter presses did.
        for (int i = 0; i < 6; i++)
            press(ArrowPanel.segment);
        assertEquals(IconPainter.back, px(5, 15));
        assertEquals(RED, px(15, 5));
    }

    @Test
    public void eraseClearsAndUndoBringsBack() throws Exception {
        ProgramRun.fill(3, 3, 5, 5, RED);
        press(ArrowPanel.erase);
        assertEquals(IconPainter.back, px(5, 5));
        ProgramRun.onEdt(() -> ProgramRun.toolButton("undo.gif").doClick());
        assertEquals(RED, px(5, 5));
    }

    @Test
    public void wholeImageShiftsAndUndoBringsBack() throws Exception {
        ProgramRun.fill(0, 0, 2, 2, RED);
        // With whole pressed first, the shift moves the entire image by (1,1), so the red 2 x 2
        // block at (0,0) moves to (1,1)-(2,2).
        press(ArrowPanel.whole, ArrowPanel.right, ArrowPanel.down);
        assertEquals(IconPainter.back, px(0, 0));
        assertEquals(RED, px(1, 1));
        assertEquals(RED, px(2, 2));
        assertEquals(IconPainter.back, px(3, 2));
        ProgramRun.onEdt(() -> ProgramRun.toolButton("undo.gif").doClick());
        assertEquals(RED, px(0, 0));
        assertEquals(IconPainter.back, px(2, 2));
    }

    @Test
    public void resizeMenuSetsListedAndCustomSizes() throws Exception {
        // The left 16 columns are red; shrinking to 16 x 16 scales them into columns 0 to 7, so
        // (7,15) stays red and (8,0) is background.
        ProgramRun.fill(0, 0, 16, 32, RED);
        pick(ArrowPanel.resize, SizeMenu.handle, "16 x 16");
        assertEquals(16, IconPainter.cols);
        assertEquals(16, IconPainter.rows);
        assertEquals(RED, px(7, 15));
        assertEquals(IconPainter.back, px(8, 0));
        // Set up before the item is clicked, so it is waiting when the dialog shows; join holds
        // the asserts until Apply has run. From 16, the two plus clicks make 18 columns.
        Thread t = ProgramRun.whenShown(w -> w instanceof CustomGrid, w -> {
            CustomGrid d = (CustomGrid) w;
            d.cp.plus.doClick();
            d.cp.plus.doClick();
            d.ten.doClick();
            // 16 less 10 is 6; a second step below 1 is refused.
            d.rp.minus.doClick();
            d.rp.minus.doClick();
            ProgramRun.find(d, "Apply").doClick();
        });
        pick(ArrowPanel.resize, SizeMenu.handle, "Custom size");
        t.join();
        assertEquals(18, IconPainter.cols);
        assertEquals(6, IconPainter.rows);
        assertEquals(18, IconPainter.curr.getWidth());
    }

    @Test
    public void squareMenuSetsTheGridSquareSize() throws Exception {
        pick(ArrowPanel.grid, SquareMenu.handle, "5 pixels");
        assertEquals(5, IconPainter.sqdim);
        // At 5 pixels a square, the 32 grid columns need 160 pixels.
        assertEquals(32 * 5, CrissCross.handle.getPreferredSize().width);
        Thread t = ProgramRun.whenShown(w -> w instanceof CustomSquare, w -> {
            CustomSquare d = (CustomSquare) w;
            PlusMinus pm = ProgramRun.first(d, PlusMinus.class);
            // Two plus clicks raise the 5 chosen above to 7.
            pm.plus.doClick();
            pm.plus.doClick();
            ProgramRun.find(d, "Apply").doClick();
        });
        pick(ArrowPanel.grid, SquareMenu.handle, "Custom");
        t.join();
        assertEquals(7, IconPainter.sqdim);
        // Draw on image sets the square to one pixel and drops IconPainter.pic; choosing 10 pixels
        // afterwards brings it back visible.
        pick(ArrowPanel.grid, SquareMenu.handle, "Draw on image");
        assertEquals(1, IconPainter.sqdim);
        assertNull(IconPainter.pic);
        // Drawing now goes on the image pixel by pixel.
        ProgramRun.drag(Status.BOX, 3, 3, 6, 6);
        assertEquals(RED, px(6, 6));
        pick(ArrowPanel.grid, SquareMenu.handle, "10 pixels");
        assertEquals(10, IconPainter.sqdim);
        assertTrue(IconPainter.pic.isVisible());
    }

    /** Presses the panel's button b to open popup, then clicks its item labelled label. */
    static void pick(AbstractButton b, JPopupMenu popup, String label) throws Exception {
        ProgramRun.onEdt(() -> {
            // The click must show the popup before its item can be found and clicked.
            b.doClick();
            assertTrue(popup.isVisible());
            ProgramRun.find(popup, label).doClick();
            // As a real click on the item does, the popup closes.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    static void press(AbstractButton... bs) throws Exception {
        ProgramRun.onEdt(() -> {
            for (AbstractButton b : bs)
                b.doClick();
        });
    }
}
