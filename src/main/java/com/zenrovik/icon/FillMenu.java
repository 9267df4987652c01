/*
 * Builds a "Filled shape" menu of five shape items that all report to one listener. Choosing any
 * item switches IPLib into fill mode and sets a status prompt with a distinct code for each shape.
 */
package com.zenrovik.icon;

import com.sun.java.swing.JMenu;
import com.sun.java.swing.JMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillMenu extends JMenu 
	implements ActionListener {
	static String DRAG_MSG="Press and drag mouse to create filled ";

	FillMenu() {
		super("Filled shape");
		JMenuItem it=new JMenuItem(ShapeMenu.BOX);
			add(it);it.addActionListener(this);
		it=new JMenuItem(ShapeMenu.ELLIPSE);
			add(it);it.addActionListener(this);
		it=new JMenuItem(ShapeMenu.CIRCLE);
			add(it);it.addActionListener(this);
		it=new JMenuItem(ShapeMenu.POLYGON);
			add(it);it.addActionListener(this);
		it=new JMenuItem(ShapeMenu.TRIANGLE);
			add(it);it.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String task=e.getActionCommand();
		IPLib.fill=IPLib.FILL;
		String msg=DRAG_MSG+task;
		if (task==ShapeMenu.BOX) {
			Status.set(msg,6);
		} else if (task==ShapeMenu.ELLIPSE) {
			Status.set(msg,8);
		} else if (task==ShapeMenu.CIRCLE) {
			Status.set(msg,9);
		} else if (task==ShapeMenu.POLYGON) {
			// Polygon alone ignores msg and uses the shared point prompt with code 21.
			Status.set(CreateMenu.POINT_MSG,21);
		} else if (task==ShapeMenu.TRIANGLE) {
			Status.set(msg,10);
			// Triangle is the only shape that also calls CrissCross.initTriangle.
			CrissCross.initTriangle();
		}

	}
}
