/*
 * Dialog for choosing the grid's width and height. It copies IconPainter.cols and rows into colnum
 * and rownum, and the two PlusMinus controls call adjust to change those copies and their
 * read-only fields. The radio buttons set both controls to step by 1 or by 10. Apply hands the new
 * size to IconPainter.init only when it differs from the current one, and Cancel just closes.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/////////////////////////////////////////////////////////////////////////////
//
// Dialog for specifying custom grid dimensions.
//
/////////////////////////////////////////////////////////////////////////////

class CustomGrid extends IPDialog implements Adjuster, ActionListener
{
    String CONTINUE = "Apply";
    String CANCEL = "Cancel";
    int inc = 1;

    JTextField rows, cols;
    int rownum, colnum;
    PlusMinus rp, cp;
    JRadioButton one, ten;
    
    CustomGrid()
    {
	super("Custom size.");
	jp.setLayout(new BorderLayout());

	// These are working copies, and IconPainter is not changed until Apply.
	rownum = IconPainter.rows;
	colnum = IconPainter.cols;
	rows = new JTextField(3);
	// The fields are read-only, so their values change only through adjust, which keeps them above
	// 0.
	rows.setEditable(false);
	rows.setBackground(Color.white);
	rows.setFont(SysProps.MSG_FONT);
	rows.setText(String.valueOf(rownum));
	cols = new JTextField(3);
	cols.setEditable(false);
	cols.setBackground(Color.white);
	cols.setFont(SysProps.MSG_FONT);
	cols.setText(String.valueOf(colnum));

	JPanel tmp = new JPanel();
	tmp.add(cols);
	tmp.add(cp = new PlusMinus(this));
	tmp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Width"));
	jp.add(tmp, "North");

	tmp = new JPanel();
	tmp.add(rows);
	tmp.add(rp = new PlusMinus(this));
	tmp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Height"));
	jp.add(tmp, "Center"); 

	tmp = new JPanel();
	tmp.setLayout(new BorderLayout());
	JPanel s = new JPanel();
	ButtonGroup bg = new ButtonGroup();
	s.add(one = new JRadioButton("Jump by 1"));
	one.addActionListener(this);
	one.setSelected(true);
	bg.add(one);
	s.add(ten = new JRadioButton("Jump by 10"));
	ten.addActionListener(this);
	bg.add(ten);

	tmp.add(s, "North");
	JPanel p = new JPanel();
	AbstractButton b;
	p.add(b = new LibButton(CONTINUE));
	b.addActionListener(this);
	p.add(b = new LibButton(CANCEL));
	b.addActionListener(this);
	tmp.add(p, "South");

	tmp.setBorder(BorderFactory.createEtchedBorder());
	jp.add(tmp, "South");

	finishOff();
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getActionCommand() == CONTINUE) {
	    // Returning before closeDialog leaves the dialog open when neither size changed.
	    if (rownum == IconPainter.rows && colnum == IconPainter.cols)
		return;
	    closeDialog();
	    // init takes the width first, then the height.
	    IconPainter.init(colnum, rownum);
	}
	else if (e.getActionCommand() == CANCEL) closeDialog();
	else if (e.getSource() == one) {
	    rp.setInc(1);
	    cp.setInc(1);
	}
	else if (e.getSource() == ten) {
	    rp.setInc(10);
	    cp.setInc(10);
	}
    }

    /**
     * The value from the PlusMinus is added to the row or column count. If the result is 0 or
     * less, the step is taken back and the old text stays. For example, 5 minus 10 stays 5.
     */
    public void adjust(PlusMinus pm, int inc)
    {
	if (pm == rp) {
	    rownum += inc;
	    if (rownum > 0) rows.setText(String.valueOf(rownum));
	    else rownum -= inc;
	}
	else {
	    colnum += inc;
	    if (colnum > 0) cols.setText(String.valueOf(colnum));
	    else colnum -= inc;
	}
    }
}
