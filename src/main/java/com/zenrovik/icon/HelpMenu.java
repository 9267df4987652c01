/*
 * Builds the Help menu with manual and about items, and adds a separator and a registration item
 * only while SysProps.isRegistered() is false.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class HelpMenu extends JMenu implements ActionListener
 {
  static String HELP = "Display user manual";
  static String ABOUT = "About";
  static String R = "Enter registration code";
  static HelpMenu handle;

  HelpMenu()
   {
    super("  Help  "); handle = this; setMnemonic(KeyEvent.VK_H);
    addSeparator();

    add(IPUtils.getMI(HELP, this, KeyEvent.VK_M));
    add(IPUtils.getMI(ABOUT, this, KeyEvent.VK_A));
    SysProps.v = 407;

    if (SysProps.isRegistered() == false)
     {
      addSeparator();
      JMenuItem jm = new JMenuItem(R);
      (jm).addActionListener(this);
      add(jm);
     }
   }

  public void actionPerformed(ActionEvent e)
   {
    String s = e.getActionCommand();

    // These checks use ==, so they depend on the action command being the same String object as
    // HELP or ABOUT. Any other command, including the registration item's, falls to the last
    // branch.
    if (s == HELP) new HelpBox();
    else if (s == ABOUT) new AboutBox("help/about.html");
    else new A();
   }

  /**
   * Removes the last two components, which are the separator and the registration item only if the
   * menu was built while unregistered.
   */
  static void rm()
   {
    int cnt = handle.getMenuComponentCount();
  	handle.remove(cnt - 1);
    handle.remove(cnt - 2);
   }
 }
