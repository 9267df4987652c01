/*
 * Shows a chosen file at full size in a dialog that closes when the image is clicked. The image is
 * loaded quietly against the background of ImageOpener.il. Images up to 250×200 sit centred in a
 * fixed 250×200 window, and larger ones go in a scroll pane whose view asks for exactly the image
 * size.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class FullImage extends IPDialog {

        static class CenterPanel extends JPanel {

		private final FullImage fullImage;

		CenterPanel(FullImage fi) {
			super();
			fullImage=fi;
			// Enabling mouse events lets processMouseEvent receive presses without a registered
			// listener.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		public Dimension getPreferredSize() {
			return fullImage.pdim;
		}

		public void paintComponent(Graphics g) {
			g.drawImage(fullImage.img,0,0,null);
		}

		public void processMouseEvent(MouseEvent e) {
			switch(e.getID()) {
			case MouseEvent.MOUSE_PRESSED:
				// Flushing and dropping the image before closing lets its pixel memory be
				// reclaimed.
				fullImage.img.flush();
				fullImage.img=null;
				System.gc();
				fullImage.handle.closeDialog();
				break;
			}
			super.processMouseEvent(e);
		}
    		
	}

    Image img;
    Dimension pdim;
    FullImage handle;

    FullImage(File f) {
	super(" Click on image to close");
        Image img=FileUtils.getImage(f,true,
			ImageOpener.il.getBackground());
	// If loading fails, the constructor returns before any content is added or the size is set.
	if (img==null) return;
	this.img=img;
	handle=this;
	int iw=img.getWidth(null);
	int ih=img.getHeight(null);
	pdim=new Dimension(iw,ih);
	jp.setLayout(new BorderLayout());
	CenterPanel cp=new CenterPanel(this);        
	if (iw<=250 && ih<=200) {
	    JPanel md=new JPanel();
	    md.setBackground(BackPanel.framecol);
	    GridBagLayout gbl=new GridBagLayout();
	    md.setLayout(gbl);
	    md.add(cp);
	    gbl.setConstraints(md,new GridBagConstraints());
	    jp.add(md,BorderLayout.CENTER);
	    setSize(250,200);
	    calcPos();
	} else {
	    JScrollPane sp=new JScrollPane();
	    sp.setBorder(BorderFactory.createLoweredBevelBorder());
	    sp.getViewport().add(cp);
	    jp.add(sp,BorderLayout.CENTER);
	    finishOff();
	}
    }
}
