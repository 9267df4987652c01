/*
 * Shows a modal message with an exclamation icon and a Continue button. A click closes it, and so
 * does Enter while the button has focus. Because finishOff shows the dialog modally, the caller
 * waits at construction until the user dismisses it.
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

class IPMsg extends IPDialog implements KeyListener {
   IPMsg(String message) {
      super(" An IconPainter message");
      jp.setBackground(Color.magenta.brighter());
      jp.setLayout(new FlowLayout());
      // Two spaces on each side pad the text inside the label.
      StringBuffer sb = new StringBuffer("  ");
      sb.append(message).append("  ");

      JSOLabel ji = new JSOLabel(sb.toString());
      ji.setForeground(Color.black);
      ji.setIcon(new ImageIcon(IPUtils.getIPURL("exclaim.gif")));
      jp.add(ji);
      AbstractButton b;
      jp.add( b = new LibButton("Continue"));
      b.addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent evt) { closeDialog(); }
      } );
      // Set before finishOff, which blocks until the modal dialog closes.
      b.addKeyListener(this);
      // Giving the button focus lets Enter reach keyPressed without a click first.
      b.requestFocus();
      finishOff();
   }

   public void keyPressed(KeyEvent evt) {
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) closeDialog();
   }
   public void keyReleased(KeyEvent evt) { }
   public void keyTyped(KeyEvent evt) {}
}
