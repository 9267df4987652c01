/*
 * Dialog holding a square grid of number fields that make up a convolution kernel. Apply parses
 * every field. If all of them are numbers, the dialog hides and ImageEffect.applyConvolve gets a
 * Kernel of those values; otherwise the first bad field gets focus and an error box opens. Reset
 * puts every field back to 0 and makes it editable, and Cancel hides the dialog and repaints the
 * image.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.Kernel;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

////////////////////////////////////////////////////////////////////////////////////
//
// Dialog for specifying a custom convolution kernel.
// 
////////////////////////////////////////////////////////////////////////////////////

class CustomConvolve extends IPDialog implements ActionListener
{
    String APPLY = "Apply";
    String RESET = "Reset";
    String CANCEL = "Cancel";
    int size;
    JTextField[] vals;
    int num;

    CustomConvolve(String c)
    {
	super("Custom convolve");
	// A command starting with 3 gives a 3 by 3 grid of 9 fields, and any other command gives 5 by
	// 5, or 25 fields.
	if (c.startsWith("3")) size = 3;
	else size = 5;
	getContentPane().setLayout(new BorderLayout());
	JPanel p = new JPanel();
	AbstractButton b;
	p.add(b = new LibButton(APPLY));
	b.addActionListener(this);
	p.add(b = new LibButton(RESET));
	b.addActionListener(this);
	p.add(b = new LibButton(CANCEL));
	b.addActionListener(this);
	getContentPane().add(p, "North");

	JPanel mid = new JPanel();
	mid.setLayout(new FlowLayout());
	JPanel q = new JPanel();
	q.setLayout(new GridLayout(size, size));
	int i = 0;
	num = size * size;
	vals = new JTextField[num];
	while (i < num) {
	    vals[i] = new JTextField(5);
	    vals[i].setText("0");
	    q.add(vals[i++]);
	}
	getContentPane().add(mid, "Center");
	mid.add(q);

	finishOff();
	vals[0].requestFocus();
    }

    public void actionPerformed(ActionEvent e)
    {
	String s = e.getActionCommand();
	if (s == CANCEL) {
	    setVisible(false);
	    ImageEffect.handle.repaint();
	    return;
	}
	// Reset also unlocks the fields left locked by an Apply that found bad input.
	if (s == RESET) {
	    int i = 0;
	    while (i < num) {
		vals[i].setText("0");
		vals[i++].setEditable(true);
	    }
	    return;
	}
	float[] data = new float[num];
	boolean ok = true;
	// Each field is locked before parsing and unlocked again only if parsing fails, so afterwards
	// the editable fields are exactly the bad ones, which the focus search below relies on.
	for (int i = 0; i < num; i++) {
	    if (vals[i].equals("0")) vals[i].setText("0");
	    vals[i].repaint();
	    vals[i].setEditable(false);
	    try {
		data[i] = (Float.valueOf(vals[i].getText()).floatValue());
	    }
	    catch (NumberFormatException ex) {
		ok = false;
		vals[i].setEditable(true);
	    }
	}
	if (ok) {
	    setVisible(false);
	    ImageEffect.handle.repaint();
	    // The Kernel reads data in the same row-by-row order as the grid of fields.
	    ImageEffect.applyConvolve(new Kernel(size, size, data), false);
	}
	else {
	    for (int i = 0; i < num; i++) {
		if (vals[i].isEditable()) {
		    vals[i].requestFocus();
		    break;
		}
	    }
	    new IPZap("All values should be numbers");
	}
    }
}
