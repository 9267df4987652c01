/*
 * Keeps up to MAX recently opened paths, newest first, in the list, in the file recent.ipf and as
 * items near the end of the File menu, followed by a separator and Exit. load must run first to
 * set list, file and handle; addFile then reorders the list, rewrites the file and rebuilds the
 * menu tail.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class RecentFiles  implements ActionListener{

	public void actionPerformed(ActionEvent ev) {
		String str = ev.getActionCommand();
		// Exit is matched by reference; other commands are paths, and a missing file only brings
		// up an IPZap notice.
		if (str == EXIT)
			SysProps.writeProps();
		else {
			File  f = new File(str);
			if (f.exists())
				FileManager.tryOpen(f);
			else
				new IPZap("The file " + f.getName() + " was deleted or moved");
		}
	}

	static void addExit() {
		file.addSeparator();
		file.add(IPUtils.getMI(EXIT, handle, KeyEvent.VK_X));

	}
	static void addFile(File f) {
		String str = f.getAbsolutePath();
		new JMenuItem(str).addActionListener(handle);
		int cnt = list.size();
		int newcnt = cnt;
		int ndx = 0;
		// newcnt is how many entries are written: cnt, or cnt + 1 when a new path grows the list.
		if (cnt > 0) {
			while (ndx < cnt) {
				if (str.equals((String) list.elementAt(ndx)))
					break;
				++ndx;
			}
			// Example: with [a, b, c], opening b moves it to the front giving [b, a, c]; opening a
			// new path when six are stored drops the last one.
			if (ndx < cnt) {
				 if (ndx > 0) {
					Object obj = list.elementAt(ndx);
					list.removeElementAt(ndx);
					list.insertElementAt(obj, 0);
				 }
			} else if (cnt == MAX) {
				list.removeElementAt(MAX - 1);
				list.insertElementAt(str, 0);
			} else {
				list.insertElementAt(str, 0);
				++newcnt;
			}
		} else {
			list.addElement(str);
			++newcnt;
		}

		int last = file.getItemCount() - 1;
		// The tail holds cnt entries, a separator and Exit, so cnt + 2 removals keep the separator
		// before the entries; with no entries the separator before Exit stays and takes that role.
		if (cnt != 0) {
			for (int i = 0; i< cnt + 2; i++) {
				file.remove(last--);
			}
		}
		else
			file.remove(last);
		try (BufferedWriter wr = new BufferedWriter(new FileWriter(FILE_LIST))) {
			for (int i = 0; i < newcnt; i++) {
				String nme = (String) list.elementAt(i);
				wr.write(nme, 0, nme.length());
				wr.newLine();
				}
		} catch (Exception e) {
			new IPZap("Unable to write recent file list to disk.");
	  	}
		// The menu is rebuilt whether or not the list file was written.
		for (int i = 0; i < newcnt; i++) {
			JMenuItem mi;
			file.add(mi = new JMenuItem((String) list.elementAt(i)));
			mi.addActionListener(handle);
		}
		addExit();
	}

	static void load() {

		list = new Vector();
		file = MBar.file;
        handle = new RecentFiles();

		if (FILE_LIST.exists()) {
			file.addSeparator();
			try (BufferedReader rd = new BufferedReader(new FileReader(FILE_LIST))) {
				String ln;
				 while ((ln = rd.readLine()) != null) {
					JMenuItem mi;
					file.add(mi = new JMenuItem(ln));
					mi.addActionListener(handle);
					list.addElement(ln);
				 }
			} catch (Exception e) {
				 new IPZap("Unable to read the recent file list from disk.");
	  		}
		}
		addExit();
	}

	static RecentFiles handle;
	static Vector list;
	static JMenu file;

    static final int MAX = 6;
    static File FILE_LIST = new File(SysProps.PROPS_DIR, "recent.ipf");

	static String EXIT = "Exit";
}
