/*
 * Shows a minus and a plus button whose clicks call the adjuster with minus or plus the step inc,
 * passing this panel so one adjuster can serve several.
 */
package com.zenrovik.icon;

import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class PlusMinus   extends JPanel implements ActionListener{

	/**
	 * Step starts at 1 and both buttons repeat; adj stays null, so setAdjuster must be called
	 * before any click.
	 */
	PlusMinus() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 3));
		Image img = IPUtils.getSystemImage("minus.gif");
		add(minus = new SwingToolButton(img, null, ToolBar.DIM , this, null));
		minus.setRepeat(true);
		img = IPUtils.getSystemImage("plus.gif");
		add(plus  = new SwingToolButton(img, null, ToolBar.DIM, this, null));
		plus.setRepeat(true);
		inc = 1;
	 }
	 
	PlusMinus(Adjuster adj) {
		this();
		this.adj = adj;
	}
	
	public void actionPerformed(ActionEvent ev) {
	  SwingToolButton but = (SwingToolButton) ev.getSource();
	  // Any source other than plus counts as minus.
	  if (but == plus)
	  	adj.adjust(this, inc);
	  else
	  	adj.adjust(this, -inc);
	  	
	}

	void setAdjuster(Adjuster adj) {
		this.adj = adj;
	}

	public void setEnabled(boolean state) {

		plus.setEnabled(state);
		minus.setEnabled(state);
	}


	void setInc(int inc) {

			this.inc = inc;
	}

	void setRepeat(boolean tf) {
		plus.setRepeat(tf);
		minus.setRepeat(tf);
	}
	
	SwingToolButton plus;
	SwingToolButton minus;
	
	int inc;

	Adjuster adj;
}
