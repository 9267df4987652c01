/*
 * Offers a popup of flood-fill modes. The two flood modes only set a status prompt. The foreground
 * and background modes recolour the whole image at once, writing Palette.currcolor into both
 * IconPainter.curr and IconPainter.transimg at the same index. They then apply the gradient and
 * repaint the transparency image.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

class FloodOptions extends JPopupMenu 
	implements ActionListener {

	static String RECURSE="Bounded flood-fill";
	static String ALL="Saturation flood-fill";
	static String BACK="Fill entire background";
	static String FORE="Fill entire foreground";
	static String CANCEL="Cancel";

	FloodOptions() {
		JMenuItem it=new JMenuItem(RECURSE);
			add(it);it.addActionListener(this);
		it=new JMenuItem(ALL);
			add(it);it.addActionListener(this);
		it=new JMenuItem(BACK);
			add(it);it.addActionListener(this);
		it=new JMenuItem(FORE);
			add(it);it.addActionListener(this);
		addSeparator();
		it=new JMenuItem(CANCEL);
			add(it);it.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		String task=e.getActionCommand();
		if (task==RECURSE) {
			Status.set(
			"Click on pixel from which to begin floodfill",
				Status.FLOODFILL);

		} else if (task==ALL) {
			Status.set("Click on color to saturate",Status.SATURATE);
		} else if (task==FORE || task==BACK) {
			// startAdd runs before any pixel is written. Both rasters are read as int arrays, so
			// they must be backed by DataBufferInt.
			IconPainter.startAdd();
			BufferedImage img=IconPainter.curr;
			int[] data=((DataBufferInt)img.getRaster().
				getDataBuffer()).getData();
			int sz=data.length;
			BufferedImage timg=IconPainter.transimg;
			int[] tdata=((DataBufferInt)timg.getRaster().
				getDataBuffer()).getData();
			int col=Palette.currcolor;
			int back=IconPainter.back&0xffffff;
			// Pixels are matched by their RGB part against back, as the raster's top byte may be
			// 00 or FF. FORE recolours everything that differs; BACK recolours only matches.
			if (task==FORE) {
				// Example: with back 0xFFFFFF, a pixel of 0xFFFFFFFF matches and is left alone
				// here, while 0xFF000000 is replaced.
				for(int i=0;i<sz;i++) {
					if ((data[i]&0xffffff)!=back) {
						data[i]=col;
						tdata[i]=col;
					}
				}
			} else {
				for(int i=0;i<sz;i++) {
					if ((data[i]&0xffffff)==back) {
						data[i]=col;
						tdata[i]=col;
					}
				}
			}
			IPLib.fillWithGradient();
			IPLib.paintTransImg();
		} else if (task==CANCEL) {
			Status.clear();
		}
	}
}
