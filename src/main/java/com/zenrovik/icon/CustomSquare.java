/*
 * Dialog for choosing the pixel size of one grid square. PlusMinus calls adjust to change a local
 * copy, sqdim, which a read-only field shows. Apply stores it in IconPainter.sqdim and lays the
 * grid out again, and either button closes the dialog and calls SquareMenu.setSquare.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

/////////////////////////////////////////////////////////////////////////////
//
// Dialog for specifying custom grid square dimension.
//
/////////////////////////////////////////////////////////////////////////////

class CustomSquare extends IPDialog implements Adjuster, ActionListener
{
    static String CONTINUE = "Apply";
    static String CANCEL = "Cancel";
    JTextField sq;
    int sqdim;
    
    CustomSquare()
    {
	super("Specify grid square size.");
	jp.setLayout(new BorderLayout());

	sqdim = IconPainter.sqdim;
	sq = new JTextField(3);
	sq.setEditable(false);
	sq.setBackground(Color.white);
	sq.setFont(SysProps.MSG_FONT);
	sq.setText(String.valueOf(sqdim));

	JPanel tmp = new JPanel();
	tmp.add(sq);
	tmp.add(new PlusMinus(this));
	tmp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
						       "Square size"));
	jp.add(tmp, "Center");
	tmp = new JPanel();
	AbstractButton b;
	tmp.add(b = new LibButton(CustomSquare.CONTINUE));
	b.addActionListener(this);
	tmp.add(b = new LibButton(CustomSquare.CANCEL));
	b.addActionListener(this);
	tmp.setBorder(BorderFactory.createEtchedBorder());
	jp.add(tmp, "South");

	finishOff();
    }

    public void actionPerformed(ActionEvent e)
    {
	// The dialog closes first for both buttons, and nothing changes unless Apply chose a new size.
	closeDialog();
	if (e.getActionCommand() == CONTINUE && IconPainter.sqdim != sqdim) {
	    // A size of 1 hides and drops the Pic, and leaving size 1 makes a new one if none exists.
	    if (sqdim == 1) {
		IconPainter.pic.setVisible(false);
		IconPainter.pic = null;
	    }
	    else if (IconPainter.pic == null) IconPainter.pic = new Pic();
	    IconPainter.sqdim = sqdim;
	    IconPainter.layoutGrid();
	}
	SquareMenu.setSquare();
    }

    public void adjust(PlusMinus pm, int inc)
    {
	sqdim += inc;
	// A step to 0 is taken back by adding one, for example 1 - 1 = 0 goes back to 1.
	if (sqdim > 0) sq.setText(String.valueOf(sqdim));
	else ++sqdim;
    }
}
