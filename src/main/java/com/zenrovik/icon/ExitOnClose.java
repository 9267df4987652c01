/*
 * Ends the program with status zero when the watched window closes.
 */
package com.zenrovik.icon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitOnClose extends WindowAdapter {
   public void windowClosing(WindowEvent evt) { System.exit(0); }
}
