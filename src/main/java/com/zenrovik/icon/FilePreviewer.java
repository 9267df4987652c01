/*
 * Shows a thumbnail preview next to a JFileChooser. The component registers itself as a property
 * listener on the chooser. When the selected file changes, it stores the file and, while the
 * component is showing, loads it through FileUtils.getImage in quiet mode, shrinks it to at most
 * 90 pixels wide and repaints. paint either fills the area with the remembered background colour
 * or centres the thumbnail and writes the held image's size in the corner.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FilePreviewer extends JComponent 
	implements PropertyChangeListener {
    ImageIcon thumbnail = null;
	Image img;
	/**
	 * Background colour, taken from the parent on the first paint that has no image and then
	 * passed to FileUtils.getImage as the fill colour.
	 */
	Color back;
    Dimension sz;
	File file=null;

    public FilePreviewer(javax.swing.JFileChooser fc) {
        setPreferredSize(new Dimension(100, 50));
        fc.addPropertyChangeListener(this);
    }

	public void loadImage() {
        if (file!=null) {
			img=FileUtils.getImage(file,true,back);
			if (img == null) {
				return;
			} else {
            	if (img.getWidth(null)>90) {
                	// A height of -1 keeps the aspect ratio; for example, 180×120 becomes 90×60.
                	img = img.getScaledInstance(90,-1,Image.SCALE_DEFAULT);
            	}
            	thumbnail = new ImageIcon(img);
			}
        } else
			img = null; // with no file selected, the blank background is shown
    }

	public void paint(Graphics g) {
		if (img==null) {
			if (back==null) {
				back=getParent().getBackground();
        		sz=getSize();
			}
			g.setColor(back);
			g.fillRect(0,0,sz.width,sz.height);
		} else  {
			// With the default 100×50 size and a 90×60 icon, x is 5 and y is -5, which is clamped
			// to 0.
			int x=(getWidth()/2)-(thumbnail.getIconWidth()/2);
			int y=(getHeight()/2)-(thumbnail.getIconHeight()/2);
    			if (y<0) {
               			 y=0;
			}
			if (x<5) {
                		x=5;
			}
			thumbnail.paintIcon(this,g,x,y);
			g.drawString(new StringBuffer("Wid:")
			.append(img.getWidth(null)).append(" Hgt:")
			.append(img.getHeight(null)).toString(),2,10);
		}
	}

    public void propertyChange(java.beans.PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop == JFileChooser.SELECTED_FILE_CHANGED_PROPERTY) {
           file=(File)e.getNewValue();
           if (isShowing()) {
				loadImage();
				repaint();
            }
        }
    }
}
