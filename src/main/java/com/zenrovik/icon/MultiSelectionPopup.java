/*
 * The JPopupMenu counterpart of MultiSelectionMenu: radio items in one ButtonGroup, the chosen
 * index kept in selected, and a MultiPopupSelector called only when the user picks a different
 * item. The ignore flag absorbs the single event caused when setState or the constructor selects
 * an item from code.
 */
package com.zenrovik.icon;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;

class MultiSelectionPopup extends JPopupMenu implements ItemListener {
	
	RBMI [] items;
	ButtonGroup bg = new ButtonGroup();
	RBMI selected;
	MultiPopupSelector selector;
	/**
	 * True while a selection made by code is waiting to be absorbed by itemStateChanged.
	 */
	boolean ignore;	
	
	MultiSelectionPopup(String [] labels,MultiPopupSelector mult) {
		super();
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
		// Index 0 is chosen at start, which needs a non-empty labels array.
		selected = items[0];
		ignore = true;
		selected.setSelected(true);
	}
	
	int getState() {
		return selected.pos;
	}
	
	public void itemStateChanged(ItemEvent ev) {
		RBMI rbmi = (RBMI)ev.getSource();
		// Events for items losing their selection are ignored.
		if (rbmi.isSelected() == false) return;
		if (ignore) {
			ignore = false;
			return;
		}
		// A repeat pick of the current item produces no callback.
		if (rbmi != selected) {
			selected = rbmi;
			if (selector != null) selector.multiCallBack(this,rbmi.pos);
		}		
	}
	
	
	void setMultiSelector(MultiPopupSelector mult) {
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
		// Set again because the deselect event returns early without clearing the flag, leaving it
		// for the select event that follows.
		ignore = true;	
		selected.setSelected(true);			
	}		
	
}
