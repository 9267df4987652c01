package com.zenrovik.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;

/**
 * The first start, then closing and starting again from the props file it wrote, then from a cut
 * one.
 */
public class StartTest {

    @Test
    public void firstStartThenRestartFromProps() throws Exception {
        ProgramRun.start();
        File dir = ProgramRun.dir;
        assertTrue(new File(dir, "myicons").isDirectory());
        assertTrue(Bar.handle.isShowing() && Grid.handle.isShowing() && Pic.handle.isShowing());
        assertEquals(" Untitled - IconPainter 2.2  (Evaluation software)", Bar.handle.getTitle());
        assertEquals(32, IconPainter.cols);
        assertEquals(32, IconPainter.rows);
        assertEquals("C: 32 x R: 32", Grid.handle.getTitle());
        assertEquals(Color.blue.getRGB(), Palette.currcolor);
        assertEquals(Color.black.getRGB(), Palette.targcol);
        assertEquals(Color.lightGray.getRGB(), IconPainter.back);

        ProgramRun.onEdt(() -> {
            IconPainter.init(48, 40);
            IconPainter.resetBack(Color.pink);
            DisplayMenu.resize.setState(1);
            Palette.setCurrent(Color.red.getRGB());
            Bar.handle.setLocation(30, 20);
        });
        ProgramRun.closeBar();
        assertTrue(new File(dir, "props/props.ipf").isFile());

        // what the restart shows must come from the file
        IconPainter.setBackColor(Color.black);
        Palette.currcolor = 0;
        ProgramRun.start(dir);
        assertEquals(48, IconPainter.cols);
        assertEquals(40, IconPainter.rows);
        assertEquals(Color.pink.getRGB(), IconPainter.back);
        assertEquals(Color.red.getRGB(), Palette.currcolor);
        assertEquals(1, DisplayMenu.resize.getState());
        assertEquals(new Point(30, 20), Bar.handle.getLocation());
        assertTrue(Grid.handle.isShowing() && Pic.handle.isShowing());

        // half a props file is dropped and the start goes on with the defaults
        ProgramRun.closeBar();
        Path props = new File(dir, "props/props.ipf").toPath();
        byte[] b = Files.readAllBytes(props);
        Files.write(props, Arrays.copyOf(b, b.length / 2));
        ProgramRun.start(dir);
        assertFalse(Files.exists(props));
        assertEquals(32, IconPainter.cols);
        assertEquals(Color.lightGray.getRGB(), IconPainter.back);
        assertTrue(Bar.handle.isShowing() && Grid.handle.isShowing() && Pic.handle.isShowing());
    }

    /** A props file that cannot be opened, here a folder of that name, gives a first start. */
    @Test
    public void unopenablePropsStartsWithTheDefaults() throws Exception {
        File dir = Files.createTempDirectory("iconpainter").toFile();
        assertTrue(new File(dir, "props/props.ipf").mkdirs());
        ProgramRun.start(dir);
        assertEquals(32, IconPainter.cols);
        assertTrue(Bar.handle.isShowing() && Grid.handle.isShowing() && Pic.handle.isShowing());
    }
}
