/*
 * Shows a modal error with a red background, an error icon and a Continue button. A click closes
 * it, and so does Enter while the button has focus. Construction waits until the user dismisses
 * it, so a caller such as IBox resumes only afterwards.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

class IPZap extends IPDialog implements KeyListener {
   IPZap(String message) {
      super(" An IconPainter error message.");
      jp.setBackground(Color.red);
      jp.setLayout(new FlowLayout());
      StringBuffer sb = new StringBuffer("  ");
      sb.append(message).append("  ");

      // Unlike the message and question boxes, the text colour stays at the label's default.
      JLabel ji = new JSOLabel(sb.toString());
      ji.setIcon(new ImageIcon(IPUtils.getIPURL("noway.jpg")));
      jp.add(ji);
      AbstractButton b;
      jp.add( b = new LibButton("Continue") );
      b.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent evt) { closeDialog(); }
      } );
      // Set before finishOff, which blocks until the modal dialog closes.
      b.addKeyListener(this);
      b.requestFocus();
      finishOff();
   }

   public void keyPressed(KeyEvent evt) {
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) closeDialog();
   }
   public void keyReleased(KeyEvent evt) { }
   public void keyTyped(KeyEvent evt) {}
}
