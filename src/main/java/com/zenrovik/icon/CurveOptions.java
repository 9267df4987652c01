/*
 * Popup menu that starts drawing a quadratic or cubic curve, or cancels. Choosing a curve sets the
 * status message and mode, then init fills the shared static fields in CrissCross (control count,
 * selected box, control points and their drag boxes) and calls CrissCross.initCurve. Cancel only
 * clears the status.
 */
package com.zenrovik.icon;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/////////////////////////////////////////////////////////////////////////////
// 
// Object implementing the option menu for drawing curves.
//
/////////////////////////////////////////////////////////////////////////////

class CurveOptions extends JPopupMenu implements ActionListener
{
    static String QUADRATIC = "Quadratic";
    static String CUBIC = "Cubic";
    static String CURVE_MSG = "Drag boxes to change curve, double click to finish";
    static String CANCEL = "Cancel";

    CurveOptions()
    {
	JMenuItem t;
	(t = new JMenuItem(QUADRATIC)).addActionListener(this);
	add(t);
	(t = new JMenuItem(CUBIC)).addActionListener(this);
	add(t);  

	addSeparator();

	(t = new JMenuItem(CANCEL)).addActionListener(this);
	add(t);
    }

    public void actionPerformed(ActionEvent e)
    {
	String s = e.getActionCommand();
	// Each item's action command is its label, so these branches match the constants the
	// constructor used to build the items.
	if (s == QUADRATIC) {
	    Status.set(CURVE_MSG, Status.QUAD);
	    // The number passed to init becomes CrissCross.ncontrols: 3 for quadratic, 4 for cubic.
	    init(3);
	}
	else if (s == CUBIC) {
	    Status.set(CURVE_MSG, Status.CUBIC);
	    init(4);
	}
	else if (s == CANCEL) Status.clear();
    }

    void init(int ncontrols)
    {
	CrissCross.ncontrols = ncontrols;
	CrissCross.currbox = -1;
	// The four points and 20-pixel boxes are made only once, sized for the cubic case, and later
	// calls with either count reuse them.
	if (CrissCross.controls == null) {
	    CrissCross.controls = new Point[4];
	    CrissCross.boxes = new Rectangle[4];
	    int i = 0, dim = 20;
	    while (i < 4) {
		CrissCross.controls[i] = new Point(0,0);
		CrissCross.boxes[i] = new Rectangle(0, 0, dim, dim);
		++i;
	    }
	}
	CrissCross.initCurve();
    }
}
