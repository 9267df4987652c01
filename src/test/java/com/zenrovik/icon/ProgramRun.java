package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Starts the program for a test as the README's start command does, in a fresh working
 * directory, answers the modal dialogs it opens and drives its grid and toolbar as a user does.
 * Each test class runs in its own JVM.
 */
final class ProgramRun {
    static File dir;

    /** Starts IconPainter in a new empty working directory. */
    static void start() throws Exception {
        start(Files.createTempDirectory("iconpainter").toFile());
    }

    /** Starts IconPainter with d as its working directory (props/ and myicons/ go there). */
    static void start(File d) throws Exception {
        dir = d;
        System.setProperty("user.dir", d.getAbsolutePath());
        IconPainter.main(new String[0]);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Closes the Bar window as a user does: the props file is written and exit is called, which
     * throws here instead of ending the test JVM.
     */
    @SuppressWarnings("removal")
    static void closeBar() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
            public void checkPermission(java.security.Permission p) { }
        });
        try {
            IconPainter.closer.windowClosing(null);
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(null);
        }
        for (Window w : Window.getWindows())
            w.dispose();
    }

    /** Runs r on the event thread and waits for it. */
    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Clicks the menu item labelled item in the main window's menu bar, in submenus too (on the
     * event thread).
     */
    static void menu(String item) {
        AbstractButton b = find(Bar.handle.getJMenuBar(), item);
        if (b == null)
            throw new AssertionError("no menu item " + item);
        b.doClick();
    }

    /**
     * Waits up to 20 s for a showing window that which accepts (tested on the waiting thread) and
     * returns it, or null if none shows.
     */
    static Window await(Predicate<Window> which) {
        for (int n = 0; n < 400; n++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && which.test(w))
                    return w;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * From another thread, waits for a showing window that which accepts and runs act on it on the
     * event thread; start it before the code that opens the window.
     */
    static Thread whenShown(Predicate<Window> which, Consumer<Window> act) {
        Thread t = new Thread(() -> {
            Window w = await(which);
            if (w != null)
                SwingUtilities.invokeLater(() -> act.accept(w));
        });
        t.start();
        return t;
    }

    /**
     * From another thread, waits for a modal dialog to show and presses its button labelled
     * button (the dialog goes into seen); start it before the code that opens the dialog.
     */
    static Thread answer(String button, AtomicReference<JDialog> seen) {
        return whenShown(w -> {
            if (!(w instanceof JDialog) || find(w, button) == null)
                return false;
            // Set on the waiting thread, so that it is there once the thread has ended.
            if (seen != null)
                seen.set((JDialog) w);
            return true;
        }, w -> find(w, button).doClick());
    }

    /** The button whose text is label, anywhere below c (in submenus too), or null. */
    static AbstractButton find(Container c, String label) {
        Component[] ks = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : ks) {
            if (k instanceof AbstractButton && label.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = find((Container) k, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /** The first component of class type anywhere below c, or null. */
    static <T extends Component> T first(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T f = first((Container) k, type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** The texts of all labels below c, run together. */
    static String labels(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel)
                sb.append(((JLabel) k).getText());
            if (k instanceof Container)
                sb.append(labels((Container) k));
        }
        return sb.toString();
    }

    /**
     * From another thread, waits for the file finder, then selects f in its list (or, with f null,
     * types name) and presses its Open/Save button.
     */
    static void answerFinder(File f, String name) {
        whenShown(w -> w instanceof FileFinder, w -> {
            FileFinder ff = (FileFinder) w;
            if (f != null)
                ff.list.setSelectedValue(f, true);
            else
                FileFinder.fn.setText(name);
            ff.select.doClick();
        });
    }

    /** From another thread, waits for the image chooser, selects f in its list and presses Open. */
    static void pickImage(File f) {
        whenShown(w -> w instanceof ImageOpener, w -> {
            ImageOpener.list.setSelectedValue(f, true);
            ((ImageOpener) w).select.doClick();
        });
    }

    /** Whether this JVM still holds f open, from the links in /proc/self/fd (Linux). */
    static boolean heldOpen(File f) throws IOException {
        Path p = f.toPath().toRealPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds)
                try {
                    if (p.equals(Files.readSymbolicLink(fd)))
                        return true;
                } catch (IOException gone) {
                }
        }
        return false;
    }

    // ---- the icon, the grid and the toolbar

    /** The colour of the icon's pixel (x,y). */
    static int px(int x, int y) {
        return IconPainter.curr.getRGB(x, y);
    }

    /** All the pixels of img, row by row. */
    static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** Paints the w x h area of the icon at (x,y) in rgb, through onEdt. */
    static void fill(int x, int y, int w, int h, int rgb) throws Exception {
        onEdt(() -> {
            Graphics g = IconPainter.curr.getGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(x, y, w, h);
        });
    }

    /** Paints the whole icon in the background colour (on the event thread). */
    static void clearIcon() {
        Graphics g = IconPainter.curr.getGraphics();
        g.setColor(IconPainter.backcol);
        g.fillRect(0, 0, IconPainter.cols, IconPainter.rows);
    }

    /**
     * A new blank 32 x 32 icon, no clip, pen as the current colour, filled boxes (on the event
     * thread).
     */
    static void blank(int pen) {
        if (IconPainter.cols != 32 || IconPainter.rows != 32)
            IconPainter.init(32, 32);
        menu("New");
        Palette.setCurrent(pen);
        IPLib.fill = IPLib.FILL;
    }

    /**
     * Drops the tool, sets the current and second colours and clears the icon (on the event
     * thread).
     */
    static void reset(int current, int second) {
        Status.clear();
        Palette.setCurrent(current);
        Palette.targcol = second;
        clearIcon();
    }

    /**
     * Sends the grid a left-button mouse event at its point (x,y), a drag to its motion handling
     * (on the event thread).
     */
    static void mouseAt(int id, int x, int y, int count) {
        MouseEvent e = new MouseEvent(CrissCross.handle, id, 0, 0, x, y, count, false,
            MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_DRAGGED)
            CrissCross.handle.processMouseMotionEvent(e);
        else
            CrissCross.handle.processMouseEvent(e);
    }

    /** As mouseAt, at the middle of cell (x,y). */
    static void mouse(int id, int x, int y, int count) {
        int s = IconPainter.sqdim, h = s / 2;
        mouseAt(id, x * s + h, y * s + h, count);
    }

    /**
     * Presses, releases and clicks (count times) the middle of cell (x,y) (on the event thread).
     */
    static void click(int x, int y, int count) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y, count);
        mouse(MouseEvent.MOUSE_RELEASED, x, y, count);
        mouse(MouseEvent.MOUSE_CLICKED, x, y, count);
    }

    /** With tool action, presses cell (x0,y0), drags to (x1,y1) and releases there. */
    static void drag(int action, int x0, int y0, int x1, int y1) throws Exception {
        onEdt(() -> Status.action = action);
        drag(x0, y0, x1, y1);
    }

    /** Presses cell (x0,y0), drags to (x1,y1) and releases there, through onEdt. */
    static void drag(int x0, int y0, int x1, int y1) throws Exception {
        onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
            mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
            mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
        });
    }

    /** Types c in the main window, where the text tool reads it (on the event thread). */
    static void type(char c) {
        Bar.handle.keyTyped(
            new KeyEvent(Bar.handle, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /** The toolbar button whose action command is cmd. */
    static AbstractButton toolButton(String cmd) {
        for (Component k : Bar.tb.getComponents())
            if (k instanceof SwingToolButton && cmd.equals(((SwingToolButton) k).getActionCommand()))
                return (AbstractButton) k;
        throw new AssertionError("no tool " + cmd);
    }

    /**
     * Clicks the toolbar button with tooltip tip, then the popup item (if any) it shows, through
     * onEdt.
     */
    static void tool(String tip, String item) throws Exception {
        onEdt(() -> {
            for (Component c : Bar.tb.getComponents())
                if (c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()))
                    ((AbstractButton) c).doClick();
        });
        if (item != null)
            onEdt(() -> {
                for (Container c : new Container[] {ToolBar.puo, ToolBar.co, Bar.tb.fo})
                    if (c != null && c.isVisible()) {
                        find(c, item).doClick();
                        return;
                    }
                throw new AssertionError("no item " + item);
            });
    }
}
