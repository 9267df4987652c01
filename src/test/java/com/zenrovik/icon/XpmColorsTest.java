package com.zenrovik.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The colour-name tables in images/: the two Current menu dialogs that list them, and an XPM saved
 * with colour names that opens again with the same pixels.
 */
public class XpmColorsTest {
    static final int DISTINCT = 503; // distinct colours of the X11 list

    @BeforeClass
    public static void startProgram() throws Exception {
        ProgramRun.start();
    }

    @Test
    public void xpmChooserListsColoursAndSetsCurrent() throws Exception {
        List<SwingColorButton> boxes = new ArrayList<>();
        whenShown("Choose from XPM color palette", d -> {
            collect(d, boxes);
            for (SwingColorButton b : boxes)
                if ("tomato".equals(b.name)) b.doClick();
        });
        ProgramRun.onEdt(() -> ProgramRun.menu("Choose from XPM colors"));
        assertEquals(DISTINCT, boxes.size());
        assertEquals(0xff6347, Palette.currcolor & 0xffffff);
    }

    @Test
    public void xpmListListsColoursAndSetsCurrent() throws Exception {
        int[] size = new int[1];
        whenShown("Choose from XPM colors", d -> {
            size[0] = XPMList.list.getModel().getSize();
            for (int i = 0; i < size[0]; i++)
                if (((XPMname) XPMList.list.getModel().getElementAt(i)).name.equals("SteelBlue"))
                    XPMList.list.setSelectedIndex(i);
            ProgramRun.find(d, "Apply").doClick();
        });
        ProgramRun.onEdt(() -> ProgramRun.menu("Choose XPM color by name"));
        assertEquals(DISTINCT, size[0]);
        assertEquals(0x4682b4, Palette.currcolor & 0xffffff);
    }

    @Test
    public void xpmWithNamesOpensWithSamePixels() throws Exception {
        File f = new File(ProgramRun.dir, "named.xpm");
        int[][] saved = new int[1][];
        AtomicBoolean done = new AtomicBoolean();
        answerContinue(done); // the unregistered notice, and any IPZap, so a fault fails, not hangs
        try {
            ProgramRun.onEdt(() -> {
                DisplayMenu.xpm.setState(1); // Use color names where possible
                BufferedImage img = IconPainter.curr;
                img.setRGB(1, 1, 0xff6347); // tomato
                img.setRGB(2, 1, 0x4682b4); // SteelBlue
                img.setRGB(3, 1, 0x010203); // no name: stays hex
                FileManager.filetype = FileManager.XPM;
                FileManager.currfile = f;
                MBar.save();
                saved[0] = ProgramRun.pixels(IconPainter.curr); // with the cross drawn in gray25
                IPUtils.completeClear();
                FileManager.tryOpen(f);
            });
        } finally {
            done.set(true);
        }
        String text = new String(Files.readAllBytes(f.toPath()));
        assertTrue(text, text.contains("c tomato\"") && text.contains("c SteelBlue\"")
            && text.contains("c gray25\"") && text.contains("#010203"));
        assertArrayEquals(saved[0], ProgramRun.pixels(IconPainter.curr));
    }

    @Test
    public void listSwatchIsPaintedWhereTheLabelPutsIt() throws Exception {
        // With a left inset of 10 the label places the swatch icon at x 10, so its square is at 15.
        JLabel l = (JLabel) new XPMList.CRenderer(null).getListCellRendererComponent(new JList<>(),
            new XPMname(Color.red, "red"), 0, false, false);
        l.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        l.setSize(l.getPreferredSize());
        BufferedImage img = new BufferedImage(l.getWidth(), l.getHeight(), BufferedImage.TYPE_INT_RGB);
        ProgramRun.onEdt(() -> l.paint(img.getGraphics()));
        int y = l.getHeight() / 2;
        assertEquals(0xFFFF0000, img.getRGB(25, y));
        assertEquals(0xFFFFFFFF, img.getRGB(7, y));
    }

    /** The colour tables' reader: a line break ends a token as a blank does. */
    @Test
    public void parserTokensEndAtLineBreaks() {
        String s = "1 2\n3\r\n4";
        Parser.init(s.length());
        for (String t : new String[] {"1", "2", "3", "4", null})
            assertEquals(t, Parser.nextToken(s));
    }

    /** Until done, presses Continue on any dialog that shows. */
    static void answerContinue(AtomicBoolean done) {
        new Thread(() -> {
            while (!done.get()) {
                for (Window w : Window.getWindows()) {
                    AbstractButton b = w instanceof JDialog && w.isShowing() ? ProgramRun.find(w, "Continue") : null;
                    if (b != null) SwingUtilities.invokeLater(b::doClick);
                }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /** From another thread, waits for the dialog titled title and runs act on it on the EDT. */
    static void whenShown(String title, Consumer<JDialog> act) {
        ProgramRun.whenShown(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()),
            w -> act.accept((JDialog) w));
    }

    static void collect(Container c, List<SwingColorButton> out) {
        for (Component k : c.getComponents()) {
            if (k instanceof SwingColorButton) out.add((SwingColorButton) k);
            else if (k instanceof Container) collect((Container) k, out);
        }
    }
}
