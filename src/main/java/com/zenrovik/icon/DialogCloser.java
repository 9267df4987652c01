package com.zenrovik.icon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the dialog when its window is closed.
 */
final class DialogCloser extends WindowAdapter {
    /**
     * Hides and disposes the dialog through closeDialog.
     */
    private final IPDialog dialog;

    DialogCloser(IPDialog idialog) {
        dialog = idialog;
    }

    public void windowClosing(WindowEvent evt) {
        dialog.closeDialog();
    }
}
