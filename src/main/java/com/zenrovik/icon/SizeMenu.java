/*
 * Shows a popup of grid sizes: a custom entry plus preset "C x R" items. Choosing one closes the
 * popup and either opens CustomGrid or resizes IconPainter when the size differs.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class SizeMenu extends JPopupMenu implements ActionListener {
  String CUSTOM="Custom size";
  /**
   * Single shared instance of the popup.
   */
  static SizeMenu handle=new SizeMenu();
  SizeMenu() {
     JMenuItem jmi=new JMenuItem(CUSTOM);
     add(jmi); jmi.addActionListener(this);
     addSeparator();
     addDefaults();
  }
  public void actionPerformed(ActionEvent ae) {
     ArrowPanel.handle.remove(this);
     String command=ae.getActionCommand();
     if (command==CUSTOM) {
        new CustomGrid();
     }
     else {
        // For "16 x 16", nx is 3, so substring(0,2) gives 16 columns and substring(5) gives 16
        // rows.
        int nx=command.indexOf('x');
        int c=Integer.parseInt(command.substring(0,nx-1));
        int r=Integer.parseInt(command.substring(nx+2));
        // Resizing happens only when a dimension changes; init takes columns first.
        if (r!=IconPainter.rows||c!=IconPainter.cols) {
           IconPainter.init(c,r);
        }
     }
  }
  void addDefaults() {
     add(IPUtils.getMI("10 x 10",this));
     add(IPUtils.getMI("16 x 16",this));
     add(IPUtils.getMI("20 x 20",this));
     add(IPUtils.getMI("24 x 24",this));
     add(IPUtils.getMI("32 x 32",this));
     add(IPUtils.getMI("48 x 48",this));
     add(IPUtils.getMI("64 x 64",this));
  }
}
