package com.zenrovik.icon;

import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Opening an image whose size differs from the grid, which FileManager.tryOpen has already
 * cleared: take the image at its own size, or cancel and keep the cleared grid, Untitled.
 */
class OpenFileDialog extends IPDialog implements ActionListener {
	String TAKE = "Take its size", CANCEL = "Cancel";

	Image in;
	File f;

	OpenFileDialog(Image in, File f) {
		super(" Image size differs from the grid");
		this.in = in;
		this.f = f;
		jp.setLayout(new GridLayout(3, 1));
		JLabel jl = new JLabel(" '" + f.getName() + "' is " + in.getWidth(null) + " x "
				+ in.getHeight(null) + ", the grid " + IconPainter.cols + " x " + IconPainter.rows + " ");
		jl.setFont(SysProps.MSG_FONT);
		jp.add(jl);
		AbstractButton b;
		jp.add(b = new LibButton(TAKE));
		b.addActionListener(this);
		jp.add(b = new LibButton(CANCEL));
		b.addActionListener(this);
		finishOff();
	}

	public void actionPerformed(ActionEvent e) {
		closeDialog();
		// Compared by reference with the button label.
		if (e.getActionCommand() == CANCEL) {
			Bar.setUntitled();
			IconPainter.refreshAll();
			return;
		}
		// As FileUtils.displayIt, for an Image that need not be a BufferedImage.
		IconPainter.init(in.getWidth(null), in.getHeight(null));
		Bar.setFile(f);
		IconPainter.curr.createGraphics().drawImage(in, 0, 0, null);
		IconPainter.startAdd();
		IconPainter.refreshAll();
	}
}
