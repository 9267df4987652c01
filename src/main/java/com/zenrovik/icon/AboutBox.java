package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Handle Help|About menu options
 */

class AboutBox extends IPDialog implements ActionListener {

	static final String
			CONTINUE = "Continue";

	/**
	 * resource is looked up relative to this class. If it cannot be loaded, a message shows and the
	 * constructor returns before sizing and setVisible.
	 */
	AboutBox(String resource) {
		this("About " + Bar.PRODUCT, resource);
	}

	AboutBox(String title, String resource) {

		super(title);

		jp.setLayout(new BorderLayout());

		URL url = getClass().getResource(resource);
		JEditorPane tc = new JEditorPane("text/html", null);
		// Read here, before the dialog is sized and shown: JEditorPane(url) would load the page on
		// another thread while the dialog lays it out.
		try (InputStream in = url.openStream()) {
			tc.read(in, url);
		} catch (Exception e) {
			new IPZap("About not found");
			return;
		}

		tc.setEditable(false);

		JScrollPane js = new JScrollPane();
		js.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createLoweredBevelBorder()));

		js.getViewport().add(tc);
		jp.add(js, BorderLayout.CENTER);

		JPanel j = new JPanel();

		AbstractButton b;
		j.add(b = new LibButton(CONTINUE));
		b.addActionListener(this);

		j.setBorder(BorderFactory.createEtchedBorder());

		jp.add(j, BorderLayout.SOUTH);

		// Two thirds of the screen, centred. On 1920x1080 that is 1280x720 at (320, 180).
		setSize(2*IconPainter.screendim.width/3, 2*IconPainter.screendim.height/3);
		Dimension d = getSize();
		setLocation((IconPainter.screendim.width - d.width) / 2, (IconPainter.screendim.height - d.height) / 2);

		setVisible(true);
	}


	public void actionPerformed(ActionEvent e) {
		closeDialog();
	}
}
