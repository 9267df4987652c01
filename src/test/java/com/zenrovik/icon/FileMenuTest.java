/*
 * Exercises the File menu of the running program through its items, dialogs and recent-file list,
 * then checks FileManager.currfile, the file type, the window title and the pixels of
 * IconPainter.curr. Dialogs are answered by handlers set up beforehand with ProgramRun.whenShown,
 * answerFinder, pickImage or answerQuestion, because the menu action runs on the event thread and
 * waits for them. Sample BMPs are built from SaveFormatsTest.COLS, with a seed that makes each one
 * differ. The tests share one program and its static state, so several begin with New or set the
 * current file, to start from a known state.
 */
package com.zenrovik.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu: New, Open, Save, Save as and the recent files below them.
 */
public class FileMenuTest {

    @BeforeClass
    public static void start() throws Exception {
        ProgramRun.start();
        SaveFormatsTest.pressContinue();
    }

    @Test
    public void newClearsTheImageAndTheName() throws Exception {
        SaveFormatsTest.draw(32);
        // A named current file, so New can be seen to clear it.
        FileManager.currfile = new File(ProgramRun.dir, "old.bmp");
        ProgramRun.onEdt(() -> ProgramRun.menu("New"));
        assertNull(FileManager.currfile);
        assertTrue(Bar.handle.getTitle().startsWith(" Untitled"));
        // After New, every pixel must equal the background value.
        for (int p : ProgramRun.pixels(IconPainter.curr))
            assertEquals(IconPainter.back, p);
    }

    @Test
    public void openPicksAFileInTheChooser() throws Exception {
        // The file is made in chooserdir so the chooser lists it; pickImage registers the choice
        // before Open blocks on the chooser.
        File f = sample(FileManager.chooserdir, "pick.bmp", 1);
        ProgramRun.pickImage(f);
        ProgramRun.onEdt(() -> ProgramRun.menu("Open"));
        assertEquals(f, FileManager.currfile);
        assertEquals(FileManager.BMP24, FileManager.filetype);
        // A 24-bit BMP is lossless, so the pixels must match exactly.
        assertArrayEquals(ProgramRun.pixels(ImageIO.read(f)), ProgramRun.pixels(IconPainter.curr));
        assertTrue(Bar.handle.getTitle().startsWith(" pick.bmp - "));
    }

    /** Save as takes the type from the popup and the name from the finder, adding the extension. */
    @Test
    public void saveAsAsksTypeAndNameAndBeforeOverwriting() throws Exception {
        File f = new File(FileManager.chooserdir, "saved.bmp");
        SaveFormatsTest.draw(32);
        // A name without an extension: the saved file must be saved.bmp.
        saveAs("saved");
        assertEquals(f, FileManager.currfile);
        assertArrayEquals(ProgramRun.pixels(IconPainter.curr), ProgramRun.pixels(ImageIO.read(f)));
        byte[] before = Files.readAllBytes(f.toPath());

        // One changed pixel makes an overwrite show up in the file's bytes.
        ProgramRun.onEdt(() -> IconPainter.curr.setRGB(0, 0, 0xffff0000));
        // Registered before the save, so the overwrite question gets Cancel and the bytes on disk
        // must stay as they were.
        answerQuestion("Cancel");
        saveAs("saved.bmp");
        assertArrayEquals(before, Files.readAllBytes(f.toPath()));
        answerQuestion("Overwrite");
        saveAs("saved.bmp");
        assertArrayEquals(ProgramRun.pixels(IconPainter.curr), ProgramRun.pixels(ImageIO.read(f)));
        // An empty list means the saves raised no message besides the evaluation notice.
        assertEquals(new ArrayList<String>(), notices());
    }

    /** Untitled, Save asks as Save as does; with a name it writes there in the same type. */
    @Test
    public void saveWritesTheCurrentFile() throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.menu("New"));
        SaveFormatsTest.draw(32);
        // The finder is answered in advance because Save on an untitled image asks for a name as
        // Save as does.
        ProgramRun.answerFinder(null, "untitled");
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Save");
            // Both steps share one onEdt block because Save only shows the type popup, and its
            // item has to be clicked there.
            ProgramRun.find(TypeBox.handle, "as MS 24-bit BMP").doClick();
        });
        File f = new File(FileManager.chooserdir, "untitled.bmp");
        assertEquals(f, FileManager.currfile);
        // Deleting the file shows that the second Save writes it again, with no finder answer
        // registered.
        assertTrue(f.delete());
        SaveFormatsTest.draw(32);
        ProgramRun.onEdt(() -> ProgramRun.menu("Save"));
        assertEquals(f, FileManager.currfile);
        assertArrayEquals(ProgramRun.pixels(IconPainter.curr), ProgramRun.pixels(ImageIO.read(f)));
        assertEquals(new ArrayList<String>(), notices());
    }

    /** The last six files opened head the File menu, newest first, and survive a restart. */
    @Test
    public void recentFilesListAndReopen() throws Exception {
        List<String> paths = new ArrayList<>();
        // Seven files are opened, one more than the list holds, so r0 must drop out; add(0, ...)
        // keeps paths newest first.
        for (int i = 0; i < 7; i++) {
            File f = sample(ProgramRun.dir, "r" + i + ".bmp", i);
            ProgramRun.onEdt(() -> FileManager.tryOpen(f));
            paths.add(0, f.getAbsolutePath());
        }
        List<String> six = paths.subList(0, 6);
        assertEquals(six, recent());
        // The list is also saved to RecentFiles.FILE_LIST, one path per line, in the same order.
        assertEquals(six, Files.readAllLines(RecentFiles.FILE_LIST.toPath()));

        // With paths ordered r6, r5, r4, r3, ..., index 3 is r3.bmp.
        File r3 = new File(paths.get(3));
        ProgramRun.onEdt(() -> ProgramRun.menu(r3.getAbsolutePath()));
        assertEquals(r3, FileManager.currfile);
        assertArrayEquals(ProgramRun.pixels(ImageIO.read(r3)), ProgramRun.pixels(IconPainter.curr));
        // Reopening an entry moves it to the head of the list.
        assertEquals(r3.getAbsolutePath(), recent().get(0));

        assertTrue(r3.delete());
        // The menu entry is still there after the delete, and choosing it must give the
        // deleted-or-moved message.
        ProgramRun.onEdt(() -> ProgramRun.menu(r3.getAbsolutePath()));
        assertEquals(Arrays.asList("The file " + r3.getName() + " was deleted or moved"), SaveFormatsTest.takeMsgs());

        List<String> before = recent();
        // The program is closed and started again on the same directory; the list must be read
        // back unchanged.
        ProgramRun.closeBar();
        ProgramRun.start(ProgramRun.dir);
        assertEquals(before, recent());
    }

    /** The Images tab builds its thumbnails on the event thread, as Swing needs. */
    @Test
    public void imagesTabBuildsOnTheEventThread() throws Exception {
        // One BMP in chooserdir gives the Images tab something to add.
        sample(FileManager.chooserdir, "tab.bmp", 2);
        AtomicReference<Boolean> onEdt = new AtomicReference<>();
        ProgramRun.whenShown(w -> w instanceof ImageOpener, w -> {
            ImageOpener.outer.addContainerListener(new ContainerAdapter() {
                public void componentAdded(ContainerEvent e) {
                    // compareAndSet keeps only the first add, so later adds cannot overwrite the
                    // result.
                    onEdt.compareAndSet(null, SwingUtilities.isEventDispatchThread());
                    // Cancel is clicked later, through invokeLater, so the add event finishes
                    // first; then the chooser closes and Open returns.
                    SwingUtilities.invokeLater(() -> ((ImageOpener) w).cancel.doClick());
                }
            });
            // Selecting tab index 1 starts the thumbnail build that the listener watches.
            ImageOpener.jtp.setSelectedIndex(1);
        });
        ProgramRun.onEdt(() -> ProgramRun.menu("Open"));
        // Comparing with Boolean.TRUE also fails when nothing was added and the value stayed null.
        assertEquals(Boolean.TRUE, onEdt.get());
    }

    /** Closing the chooser or the finder by its window, after a pick, cancels as Cancel does. */
    @Test
    public void closingTheChooserWindowCancels() throws Exception {
        ProgramRun.onEdt(() -> ProgramRun.menu("New"));
        File f = sample(FileManager.chooserdir, "shut.bmp", 3);
        ProgramRun.whenShown(w -> w instanceof ImageOpener, w -> {
            // A file is selected before the close, so the close must discard a real pick.
            ImageOpener.list.setSelectedValue(f, true);
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        ProgramRun.onEdt(() -> ProgramRun.menu("Open"));
        assertNull(FileManager.currfile);

        ProgramRun.whenShown(w -> w instanceof FileFinder, w -> {
            FileFinder.fn.setText("shut");
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Save as...");
            ProgramRun.find(TypeBox.handle, "as MS 24-bit BMP").doClick();
        });
        assertNull(FileManager.currfile);
        // nothing written beside the JVM's working directory either
        assertFalse(new File("shut.bmp").delete());
    }

    /** The paths in the File menu between the separator after Save as and the one before Exit. */
    static List<String> recent() {
        List<String> l = new ArrayList<>();
        for (Component c : MBar.file.getMenuComponents())
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().startsWith(File.separator))
                l.add(((JMenuItem) c).getText());
        Component[] all = MBar.file.getMenuComponents();
        assertEquals("Exit", ((JMenuItem) all[all.length - 1]).getText());
        // Four items (New, Open, Save, Save as), one separator, the recent entries, then a
        // separator and Exit: six entries give 13 components.
        assertEquals(4 + 1 + l.size() + 2, all.length);
        return l;
    }

    /** Picks a 24-bit BMP in the Save as popup and answers the finder with name. */
    static void saveAs(String name) throws Exception {
        ProgramRun.answerFinder(null, name);
        ProgramRun.onEdt(() -> {
            ProgramRun.menu("Save as...");
            ProgramRun.find(TypeBox.handle, "as MS 24-bit BMP").doClick();
        });
    }

    /** Messages shown other than the evaluation notice. */
    static List<String> notices() {
        List<String> l = SaveFormatsTest.takeMsgs();
        // takeMsgs returns the list itself, so removeIf filters it in place before it is returned.
        l.removeIf(m -> m.contains("Lines appear"));
        return l;
    }

    /** From another thread, presses button in the next question dialog. */
    static void answerQuestion(String button) {
        // The handler waits for the next window that is an IPQ and presses the button with that
        // label.
        ProgramRun.whenShown(w -> w instanceof IPQ, w -> ProgramRun.find(w, button).doClick());
    }

    /** A grid-sized 24-bit BMP in dir, different for each seed. */
    static File sample(File dir, String name, int seed) throws Exception {
        BufferedImage img = new BufferedImage(IconPainter.cols, IconPainter.rows, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++)
                img.setRGB(x, y, SaveFormatsTest.COLS[(x / 4 + y / 3 + seed) % SaveFormatsTest.COLS.length]);
        File f = new File(dir, name);
        assertTrue(ImageIO.write(img, "bmp", f));
        // A zero length would mean no BMP writer handled the image.
        assertFalse(f.length() == 0);
        return f;
    }
}
