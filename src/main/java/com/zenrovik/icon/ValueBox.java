/*
 * Shows an integer in a read-only field beside a PlusMinus control. A step is applied only if the
 * result stays within min and max, and the ValueAdjuster is told of each accepted value.
 */
package com.zenrovik.icon;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
*  A titled box showing a value that can be stepped up or down
*  within a minimum and maximum.
*/

class ValueBox extends JPanel implements Adjuster
{
 JTextField tf;
 ValueAdjuster va; // notifier
 int curr, min, max;

 ValueBox(String msg, int startval, int min_val, int max_val, ValueAdjuster heard)
 {
  va = heard;
  curr = startval;
  min = min_val;
  max = max_val;

  setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), msg));
  tf = new JTextField(3);
  tf.setEditable(false);
  tf.setBackground(Color.white);
  tf.setFont(SysProps.MSG_FONT);
  tf.setText(String.valueOf(startval));

  add(tf);
  add(new PlusMinus(this));
 }

 public void adjust(PlusMinus pm, int distance)
 {
  // Bounds are inclusive: with curr 9 and max 10, a step of +1 is accepted and +2 is ignored.
  int newval = curr + distance;
  if (newval >= min && newval <= max)
  {
   tf.setText(String.valueOf(newval));
   curr = newval;
   va.setValue(this, newval);
  }
 }

 /**
  * Sets the value from code with no range check and without notifying va.
  */
 void set(int val)
 {
  tf.setText(String.valueOf(val));
  curr = val;
 }
}
