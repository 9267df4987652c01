package com.zenrovik.icon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the dialog when its window is closed.
 */
final class DialogCloser extends WindowAdapter {
    /**
     * Only hides the dialog through closeDialog; it is not disposed.
     */
    private final IPDialog dialog;

    DialogCloser(IPDialog idialog) {
        dialog = idialog;
    }

    public void windowClosing(WindowEvent evt) {
        dialog.closeDialog();
    }
}
