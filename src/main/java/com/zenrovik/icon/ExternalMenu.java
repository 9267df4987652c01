/*
 * A menu of three items that each clear the status and then call FileManager: cutFile(true),
 * cutFile(false) or overlayFile.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;

class ExternalMenu extends JMenu implements ActionListener {

  String CUT_OUT = "Cut from external image and overlay";
  String CUT_EDIT = "Cut from external image and edit";
  String OVERLAY = "Overlay external image";

  ExternalMenu() {

    super("  External  ");

    setMnemonic('X');

    add(IPUtils.getMI(CUT_OUT, this, 'C'));
    add(IPUtils.getMI(OVERLAY, this, 'O'));
    add(IPUtils.getMI(CUT_EDIT, this, 'E'));
  }

  public void actionPerformed(ActionEvent event) {

    Status.clear();
    String command = event.getActionCommand();
    // Commands are matched by reference to these same String fields, not by equals.
    if (command == CUT_OUT)
      FileManager.cutFile(true);
    else if (command == CUT_EDIT)
      FileManager.cutFile(false);
    else if (command == OVERLAY)
      FileManager.overlayFile();
  }
}
