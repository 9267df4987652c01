/*
 * A JMenu of radio items in one ButtonGroup that tracks which index is chosen. It calls its
 * MultiSelector only when the user picks a different item. setState changes the choice from code
 * without a callback, using the ignore flag to absorb the selection event its own
 * setSelected(true) causes.
 */
package com.zenrovik.icon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

class MultiSelectionMenu extends JMenu implements ItemListener {
	
	RBMI [] items;
	ButtonGroup bg = new ButtonGroup();
	RBMI selected;
	MultiSelector selector;
	/**
	 * Set true just before code selects an item; the next selected-item event clears it and is
	 * dropped.
	 */
	boolean ignore;	
	
	MultiSelectionMenu(String label,String [] labels,MultiSelector mult) {
		super(label);
		selector = mult;
		RBMI rbmi;
		int max = labels.length;
		items = new RBMI[max];
		for (int i=0;i<max;i++) {
			add(rbmi = new RBMI(i,labels[i]));
			rbmi.addItemListener(this);
			bg.add(rbmi);
			items[i] = rbmi;
		}
		// The first item starts selected, so labels must hold at least one entry.
		selected = items[0];
		ignore = true;
		selected.setSelected(true);
	}
	
	int getState() {
		return selected.pos;
	}
	
	public void itemStateChanged(ItemEvent ev) {
		RBMI rbmi = (RBMI)ev.getSource();
		// Deselection events from the button group are skipped; only the newly selected item
		// matters.
		if (rbmi.isSelected() == false) return;
		if (ignore) {
			ignore = false;
			return;
		}
		// Choosing the item that is already selected makes no callback.
		if (rbmi != selected) {
			selected = rbmi;
			if (selector != null) selector.multiCallBack(this,rbmi.pos);
		}		
	}
	
	
	void setMultiSelector(MultiSelector mult) {
		selector = mult;
	}
	
	void setState(int pos) {
		// Selecting the item already selected fires no event, so ignore would swallow the next pick.
		if (items[pos] == selected) return;
		if (selected != null) {
			ignore = true;
			selected.setSelected(false);
		}
		selected = items[pos];
		// Reset here because the deselect event above returned early without clearing it; the
		// coming select event then consumes it.
		ignore = true;	
		selected.setSelected(true);			
	}		
	
}
