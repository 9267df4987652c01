package com.zenrovik.icon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

/**
 * Starts the program for a test as the README's start command does, in a fresh working
 * directory, and answers the modal dialogs it opens. Each test class runs in its own JVM.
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

    /** Clicks the menu item labelled item in the main window's menu bar (on the event thread). */
    static void menu(String item) {
        JMenuBar mb = Bar.handle.getJMenuBar();
        for (int i = 0; i < mb.getMenuCount(); i++) {
            JMenu m = mb.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
                    m.getItem(j).doClick();
                    return;
                }
        }
        throw new AssertionError("no menu item " + item);
    }

    /**
     * From another thread, waits for a modal dialog to show and presses its button labelled
     * button (the dialog goes into seen); start it before the code that opens the dialog.
     */
    static Thread answer(String button, AtomicReference<JDialog> seen) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        AbstractButton b = find(w, button);
                        if (b != null) {
                            if (seen != null)
                                seen.set((JDialog) w);
                            SwingUtilities.invokeLater(b::doClick);
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.start();
        return t;
    }

    /** The button whose text is label, anywhere below c, or null. */
    static AbstractButton find(Container c, String label) {
        for (Component k : c.getComponents()) {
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

    /**
     * From another thread, waits for the file finder, then selects f in its list (or, with f null,
     * types name) and presses its Open/Save button.
     */
    static void answerFinder(File f, String name) {
        new Thread(() -> {
            for (int n = 0; n < 400; n++) {
                for (Window w : Window.getWindows())
                    if (w instanceof FileFinder && w.isShowing()) {
                        FileFinder ff = (FileFinder) w;
                        SwingUtilities.invokeLater(() -> {
                            if (f != null)
                                ff.list.setSelectedValue(f, true);
                            else
                                FileFinder.fn.setText(name);
                            ff.select.doClick();
                        });
                        return;
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    /** From another thread, waits for the image chooser, selects f in its list and presses Open. */
    static void pickImage(File f) {
        new Thread(() -> {
            for (int n = 0; n < 400; n++) {
                for (Window w : Window.getWindows())
                    if (w instanceof ImageOpener && w.isShowing()) {
                        SwingUtilities.invokeLater(() -> {
                            ImageOpener.list.setSelectedValue(f, true);
                            ((ImageOpener) w).select.doClick();
                        });
                        return;
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }
}
