/*
 * Builds the frame showing one IconImg centred in a BackPanel with the app icon, and publishes the
 * frame and image through the static handle and ii for other classes.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Image;

import javax.swing.JFrame;

class Pic  extends JFrame {

	Pic() {
		handle = this;
		Image img = IPUtils.getSystemImage(IconPainter.SYS_ICON);
		setIconImage(img);
		Container back = new BackPanel();
		back.setLayout(new FlowLayout());
		getContentPane().setLayout(new BorderLayout());
		back.add(ii = new IconImg());
		getContentPane().add(back, BorderLayout.CENTER);
  		addWindowListener(IconPainter.closer);

		pack();
	}

	static IconImg ii;
    static Pic handle;
}
