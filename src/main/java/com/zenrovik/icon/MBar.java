/*
 * Builds the application's menu bar: a File menu with New, Open, Save and Save as items, followed
 * by the other menus in a fixed left-to-right order. This class handles the File items, clearing
 * the status line first. save routes by the current file and type: it asks for a type when the
 * file has no name, asks for a hotspot click for XPM_HOT and CUR, hands ANI to OpenA and sends all
 * other types to FileManager.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

class MBar extends JMenuBar implements ActionListener {

	/**
	 * actionPerformed compares action commands to these fields with ==, so a command matches only
	 * if it is the same String object as the field.
	 */
	String NEW = "New";
	String OPEN = "Open";	
	String SAVE = "Save";
	String GIF_SAVE = "Save as GIF";
	String SAVEAS = "Save as...";
	
	static JMenu file;	
	
	MBar() {	
		file = new JMenu("  File  ");
		add(file);
		file.setMnemonic(KeyEvent.VK_F);
		file.add(IPUtils.getMI(NEW,this,KeyEvent.VK_N));
		file.add(IPUtils.getMI(OPEN,this,KeyEvent.VK_O));
		file.add(IPUtils.getMI(SAVE,this,KeyEvent.VK_S));			
		file.add(IPUtils.getMI(SAVEAS,this,KeyEvent.VK_A));			
		add(new EditMenu());
		add(new ColorMenu());
		add(new SecondMenu());
		add(new BackMenu());		
		add(new PaletteMenu());
		add(new ShapeMenu());		
		add(new ExternalMenu());
		add(new DisplayMenu());
		add(new HelpMenu());
	}
	
	public void actionPerformed(ActionEvent ev) {
		// The status line is cleared for every command, including any that match no branch and so
		// do nothing.
		Status.clear();		
		String param = ev.getActionCommand();
		if (param == NEW)
			IPUtils.newIcon();
		else if (param == OPEN)
			FileManager.openFile();
		else if (param == SAVE)
			save();
		else if (param == SAVEAS) 
			new TypeBox(true);
	}
	
	/**
	 * A file with no name opens the type chooser. Types XPM_HOT and CUR only prompt here, because
	 * saving waits for a hotspot click. Type ANI is saved by OpenA, and every other type by
	 * FileManager.
	 */
	static void save() {
		// This check comes first, so an unnamed file goes to the type chooser whatever filetype
		// holds.
		if (FileManager.currfile == null) 
			new TypeBox(false);				
		else if (FileManager.filetype == FileManager.XPM_HOT) {
			// The save itself happens later, when the click arrives in the mode set by
			// SET_XPM_COORD.
			Status.set("Click on the pixel which is to be the icon's hotspot",Status.SET_XPM_COORD);
			XPMCreator.saveas = false;
		}
		else if (FileManager.filetype == FileManager.CUR) {
			// As for XPM_HOT, the file is written only after the click handled in SET_CUR_COORD
			// mode.
			Status.set("Click on the pixel which is to be the cursor's hotspot",Status.SET_CUR_COORD);
			ISave.saveas = false;
		}		
		else if (FileManager.filetype == FileManager.ANI) {
			OpenA.saveImage();
		}
		else 
			FileManager.saveFile(false);
	}
}
