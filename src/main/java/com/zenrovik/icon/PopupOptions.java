/*
 * Pops up fill choices for a shape: showOptions stores the shape text in currmsg, and a pick sets
 * IPLib.fill and puts Status into the drawing mode for that shape with a prompt built from
 * currmsg.
 */
package com.zenrovik.icon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class PopupOptions  extends JPopupMenu  implements ActionListener {

	PopupOptions() {
		handle = this;
		JMenuItem mi;
		add(mi = new JMenuItem(OUTLINE));
		mi.addActionListener(this);
		add(mi = new JMenuItem(FILL));
		mi.addActionListener(this);
		add(mi = new JMenuItem(FILL_OUTLINE));
		mi.addActionListener(this);
		addSeparator();
		add(mi = new JMenuItem(CANCEL));
		mi.addActionListener(this);
	}

	public void actionPerformed(ActionEvent ev) {
		String arg = ev.getActionCommand();
		String txt = null;

		// Commands and currmsg are compared by reference, so they match only the very String
		// objects in these fields; a JMenuItem without its own action command reports its label.
		if (arg == OUTLINE) {
			 txt = "Press & drag mouse for outlined " + currmsg;
			 IPLib.fill = IPLib.OUTLINE;
		} else if (arg == FILL) {
			txt = "Press & drag mouse for filled " + currmsg;
			IPLib.fill = IPLib.FILL;
		} else if (arg == FILL_OUTLINE) {
			txt = "Press & drag mouse for outlined & filled " + currmsg;
			IPLib.fill = IPLib.OUTLINE_FILL;
		} else if (arg == CANCEL){
			Status.clear();
			return;
		}

		// Example: after showOptions with TRIANGLE and a click on Filled, fill is FILL, the prompt
		// reads "Press & drag mouse for filled Triangle" and the triangle state is reset. Polygon
		// ignores txt and shows POINT_MSG.
		if (currmsg == BOX)
			Status.set(txt, Status.BOX);
		else if (currmsg == ELLIPSE)
			 Status.set(txt, Status.ELLIPSE);
		else if (currmsg == CIRCLE)
			Status.set(txt, Status.CIRCLE);
		else if (currmsg == POLYGON)
			Status.set(POINT_MSG, Status.POLYGON);
		else if (currmsg == TRIANGLE) {
				Status.set(txt, Status.TRIANGLE);
				CrissCross.initTriangle();
		}
	}

	static void hideIt() {
		if (handle != null)
			handle.setVisible(false);
	}

	void showOptions(Component source, int x, int y, String msg) {

		currmsg = msg;
		show(source, x, y);
	}

	static String BOX = "Box - Click once for entire area";
	static String ELLIPSE = "Ellipse";
	static String CIRCLE = "Circle";
	static String POLYGON = "Polygon";
	static String TRIANGLE = "Triangle";
	static String OUTLINE = "Outlined";
	static String FILL = "Filled";
	static String FILL_OUTLINE = "Filled & outlined";
	static String CANCEL = "Cancel";

	static PopupOptions handle;

	static String DRAG_MSG = "Press and drag mouse to create line";
	static String POINT_MSG = "Click mouse on position of points , double click to finish";
	static String currmsg;
}
