/*
 * Asks a modal question with two answer buttons and reports whether the first was chosen. ask
 * builds the dialog, whose constructor waits in finishOff until it closes. A button click stores
 * the pressed button in the static result, and ask compares it with c1. Each new question replaces
 * the static buttons, so a result left over from an earlier question never matches the new c1.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;

class IPQ extends IPDialog implements KeyListener, ActionListener {
   static LibButton result, c1, c2;
   IPQ(String message, String choice1, String choice2) {
      super(" An IconPainter question");
      jp.setBackground(Color.cyan.brighter());
      jp.setLayout(new FlowLayout());
      StringBuffer sb = new StringBuffer("  ");
      sb.append(message).append("  ");

      JSOLabel ji = new JSOLabel(sb.toString());
      ji.setForeground(Color.black);
      ji.setIcon(new ImageIcon(IPUtils.getIPURL("qm.gif")));
      jp.add(ji);
      jp.add( c1 = new LibButton(choice1)); c1.addActionListener(this);
      jp.add( c2 = new LibButton(choice2)); c2.addActionListener(this);
      // Set before finishOff, which blocks until the modal dialog closes.
      c1.addKeyListener(this);
      c1.requestFocus();
      finishOff();
   }
   public void actionPerformed(ActionEvent evt) {
      closeDialog();
      result = (LibButton)evt.getSource();
   }
   static boolean ask(String message, String choice1, String choice2) {
      new IPQ(message, choice1, choice2);
      // Enter, the close box and the second button all give false, because none of them sets
      // result to this c1.
      if(result == c1) return true;
      else return false;

   }
   public void keyPressed(KeyEvent evt) {
      if(evt.getSource() == c1) System.out.println("ch1");
      if (evt.getKeyCode() == KeyEvent.VK_ENTER) closeDialog();
   }
   public void keyReleased(KeyEvent evt) { }
   public void keyTyped(KeyEvent evt) {}
}
