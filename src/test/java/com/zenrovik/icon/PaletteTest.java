/*
 * Drives the palette's 44 boxes as a user does: a menu item chooses what the next click on a box
 * does, doClick runs that click on the event thread, and the test checks Palette's current, second
 * and background colours, the InfoBar swatches and Status.action. All tests share one program run,
 * so start records the first-start state before any test changes a box. boxesSurviveARestart
 * closes the program and starts it again in the same directory. The texture test writes a 2 x 1
 * image, picks it through the image chooser and paints a filled box with it.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaletteTest {
    static final String REPLACE = "Replace a palette color with current";
    /**
     * Holds distinct colours, so a size of 44 means no two boxes match.
     */
    static Set<Integer> firstColors = new HashSet<>();
    static boolean firstShowing;

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
        ProgramRun.onEdt(() -> {
            // Read here, before any test replaces a box, since the tests run in no fixed order.
            firstShowing = Palette.handle.isShowing();
            for (SwingColorButton b : Palette.boxes)
                firstColors.add(b.getBackground().getRGB());
        });
    }

    @Test
    public void firstStartShowsFortyFourColours() {
        assertTrue(firstShowing);
        assertEquals(44, firstColors.size());
        assertTrue(firstColors.contains(Color.white.getRGB()));
        assertTrue(firstColors.contains(Color.black.getRGB()));
    }

    @Test
    public void plainClickTakesTheBoxAsCurrentAndKeepsAChosenTool() throws Exception {
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(Color.blue.getRGB());
            // No tool is chosen, so the click is a plain one.
            Status.clear();
            Palette.boxes[12].doClick();
        });
        int c = Palette.boxes[12].getBackground().getRGB();
        assertEquals(c, Palette.currcolor);
        assertEquals(c, InfoBar.curr.getBackground().getRGB());
        ProgramRun.onEdt(() -> {
            // With the box tool active, a click on a box must change the colour but keep the tool.
            Status.set("box", Status.BOX);
            Palette.boxes[13].doClick();
        });
        assertEquals(Palette.boxes[13].getBackground().getRGB(), Palette.currcolor);
        assertEquals(Status.BOX, Status.action);
        // Drops the tool, since Status is shared with the tests that follow.
        ProgramRun.onEdt(Status::clear);
    }

    @Test
    public void replaceWithCurrent() throws Exception {
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(0xff123456);
            ProgramRun.menu(REPLACE);
            Palette.boxes[3].doClick();
        });
        assertEquals(0xff123456, Palette.boxes[3].getBackground().getRGB());
        // The replace mode lasts for one click only.
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void chooseSecondFromPalette() throws Exception {
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(Color.blue.getRGB());
            ProgramRun.menu("Choose second color from palette");
            Palette.boxes[20].doClick();
        });
        int c = Palette.boxes[20].getBackground().getRGB();
        assertEquals(c, Palette.targcol);
        assertEquals(c, InfoBar.second.getBackground().getRGB());
        // Choosing the second colour leaves the current one alone.
        assertEquals(Color.blue.getRGB(), Palette.currcolor);
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void replaceWithSecond() throws Exception {
        ProgramRun.onEdt(() -> {
            Palette.targcol = 0xff654321;
            ProgramRun.menu("Replace a palette color wih second color");
            Palette.boxes[30].doClick();
        });
        assertEquals(0xff654321, Palette.boxes[30].getBackground().getRGB());
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void chooseBackgroundFromPalette() throws Exception {
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Choose background from palette");
            Palette.boxes[40].doClick();
        });
        Color c = Palette.boxes[40].getBackground();
        // Color.equals compares the ARGB value, so the background and the swatch must match the
        // box exactly.
        assertEquals(c, IconPainter.backcol);
        assertEquals(c, InfoBar.back.getBackground());
        assertEquals(Status.NONE, Status.action);
    }

    @Test
    public void boxesSurviveARestart() throws Exception {
        ProgramRun.onEdt(() -> {
            Palette.setCurrent(0xff0a0b0c);
            ProgramRun.menu(REPLACE);
            Palette.boxes[8].doClick();
        });
        ProgramRun.closeBar();
        // Statics outlive the close, so only reading props.ipf can bring the colour back.
        ProgramRun.onEdt(() -> Palette.boxes[8].setBackground(Color.white));
        // Same directory, so start reads the props.ipf that closeBar wrote.
        ProgramRun.start(ProgramRun.dir);
        assertEquals(0xff0a0b0c, Palette.boxes[8].getBackground().getRGB());
    }

    @Test
    public void textureFromAFilePaintsTheNextFilledShape() throws Exception {
        int red = Color.red.getRGB(), yellow = Color.yellow.getRGB();
        // A 2 x 1 texture, red then yellow; the assertions expect it tiled from the icon's origin,
        // so even columns are red and odd ones yellow, e.g. (2,5) has x 2 and is red.
        BufferedImage tex = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        tex.setRGB(0, 0, red);
        tex.setRGB(1, 0, yellow);
        File f = new File(FileManager.chooserdir, "tex.gif");
        ImageIO.write(tex, "gif", f);
        // IPLib paints the texture where a gradient would go, so a gradient direction is chosen.
        OptionsBox.filldirec = 3;
        // Must be waiting before the menu call below, because onEdt does not return until that
        // call ends.
        ProgramRun.pickImage(f);
        ProgramRun.onEdt(() -> ProgramRun.menu("Use texture instead of color"));
        assertTrue(Palette.usetexture);
        assertEquals(InfoBar.TEXTURE, InfoBar.curlab.getText());
        ProgramRun.tool("Draw a box", "Filled");
        ProgramRun.onEdt(() -> {
            // mouseAt takes grid pixel coordinates rather than cells; the press and the release
            // are at the same point.
            ProgramRun.mouseAt(MouseEvent.MOUSE_PRESSED, 2, 2, 1);
            ProgramRun.mouseAt(MouseEvent.MOUSE_RELEASED, 2, 2, 1);
        });
        // Reset before the assertions, so a failing one does not leave it set for later tests.
        OptionsBox.filldirec = 0;
        assertEquals(red, IconPainter.curr.getRGB(0, 0));
        assertEquals(yellow, IconPainter.curr.getRGB(1, 0));
        assertEquals(red, IconPainter.curr.getRGB(2, 5));
        // Clicking the Current swatch goes back to the colour.
        ProgramRun.onEdt(() -> InfoBar.curr.doClick());
        assertFalse(Palette.usetexture);
        assertEquals(InfoBar.CURRENT, InfoBar.curlab.getText());
    }
}
