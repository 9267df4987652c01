/*
 * Asks which of four image formats to save bi in, then writes it. Each button press closes the
 * dialog and, unless it was Cancel, asks FileManager for a target file. The file's extension is
 * adjusted for the chosen format, and overwriting an existing file must be confirmed. The image
 * then goes to the matching writer: GCreator, FileManager.saveJPEG, B2Creator or BCreator.
 */
package com.zenrovik.icon;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;

class StripDialog extends IPDialog implements ActionListener {
	String GIF = "GIF", JPEG = "JPEG", BMP8 = "8 bit BMP",
	        BMP = "24 bit BMP", CANCEL = "         Cancel         ";

	BufferedImage bi;

	StripDialog(BufferedImage bi) {
		super("Format ?");
		this.bi = bi;
		// Five rows, one per button, in the order they are added.
		jp.setLayout(new GridLayout(5, 1));
		AbstractButton b1, b2, b4, b5, b6;
		jp.add(b1 = new LibButton(GIF, null));
		b1.addActionListener(this);
		jp.add(b2 = new LibButton(JPEG, null));
		b2.addActionListener(this);
		jp.add(b4 = new LibButton(BMP8, null));
		b4.addActionListener(this);
		jp.add(b5 = new LibButton(BMP, null));
		b5.addActionListener(this);
		jp.add(b6 = new LibButton(CANCEL, null));
		b6.addActionListener(this);
		finishOff();
	}

	public void actionPerformed(ActionEvent event) {
		// The dialog closes on every choice, Cancel included.
		closeDialog();
		String comm = event.getActionCommand();
		if (comm == CANCEL)
			return;

		// On null no file is written.
		File saveFile = FileManager.getSaveFile();
		if (saveFile == null)
			return;

		if (comm == GIF) {
			// checkExtension may change the name, so the existence test runs on its result, not on
			// saveFile.
			File file = FileManager.checkExtension(saveFile, FileManager.GIF87);
			if (!overwrite(file))
				return;
			GCreator.go(file, bi, false);
		}
		else if (comm == JPEG) {
			File file = FileManager.checkExtension(saveFile, FileManager.JPEG);
			if (!overwrite(file))
				return;
			FileManager.saveJPEG(file, bi);
		}
		else if (comm == BMP8) {
			File file = FileManager.checkExtension(saveFile, FileManager.BMP8);
			if (!overwrite(file))
				return;
			new B2Creator().saveIt(file, bi);

		}
		else if (comm == BMP) {
			File file = FileManager.checkExtension(saveFile, FileManager.BMP24);
			if (!overwrite(file))
				return;
			new BCreator().saveIt(file, bi);
		}
	}

	/**
	 * Returns true when fi does not exist or the user picks Overwrite; false stops the save.
	 */
	boolean overwrite(File fi) {
		if (fi.exists()) {
			if (!IPQ.ask("Overwrite the existing file with this name?", "Overwrite",
			        "Cancel"))
				return false;
		}
		return true;
	}
}
