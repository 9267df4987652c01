/*
 * Shows a dialog with a notice about LZW licensing and one accept button, and keeps
 * DisplayMenu.gif in step with it: building the dialog clears that check state, and pressing the
 * button closes the dialog and sets the state again.
 */
package com.zenrovik.icon;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

class GifBox extends IPDialog implements ActionListener
 {
  GifBox()
   {
    super(" LZW dialog");
    // Clearing the state first means that, within this class, the option stays off unless the
    // button is pressed.
    DisplayMenu.gif.setState(false); // set again once the user accepts
    JComponent jc;

    jp.setLayout(new GridLayout(6, 1));

    jp.add(new Dummy());

    jp.add(jc = new JLabel(" The Unisys corporation owns the copyright to LZW compression.") );
    jc.setFont(SysProps.MSG_FONT);
    jp.add(jc = new JLabel(" By clicking the button below you accept all responsibility for") );
    jc.setFont(SysProps.MSG_FONT);
    jp.add(jc = new JLabel(" the licensing of LZW. The author is not liable in any way.") );
    jc.setFont(SysProps.MSG_FONT);
    jp.add(new Dummy());

    LibButton mb = new LibButton("I accept full responsibility for using LZW");
    jp.add(mb);
    mb.addActionListener(this);

    finishOff();
   }

  public void actionPerformed(ActionEvent e)
   {
    super.closeDialog();
    DisplayMenu.gif.setState(true);
   }
 }
