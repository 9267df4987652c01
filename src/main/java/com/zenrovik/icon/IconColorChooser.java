/*
 * Shows the distinct colours of the current icon image as a grid of swatch buttons, and picking
 * one makes it the palette's current colour. The constructor scans the image's int pixel array,
 * titles the dialog by the colour count, lays out swatches 32 per row above a Cancel button, and
 * aligns the dialog vertically with Bar.handle.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.DataBufferInt;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class IconColorChooser extends IPDialog implements ActionListener {
	
String CANCEL="  Cancel  ";

	IconColorChooser() {
		
		super("");
		// The cast requires the raster to be backed by a DataBufferInt, otherwise it throws
		// ClassCastException; each int is one pixel.
		int[] data=((DataBufferInt)IconPainter.curr.getRaster().getDataBuffer()).getData();
		int max=data.length;
		// The slot beyond 256 lets the scan record a 257th colour, which is how an image with too
		// many colours is detected.
		int[] colors=new int[257];
		int num=0;
		int col=0;
		int i=0,k=0;
		boolean gotit;
		// Collects distinct colours in pixel order with a linear search and stops at a 257th, so a
		// larger set shows only the first 256 found.
		while( i<max && num!=257) {
			col=data[i];
			for (gotit=false,k=0;k<num;k++){
				if (colors[k]==col){
					gotit=true;
					break;
				}
			}
			if (!gotit)
				colors[num++]=col;
			i++;
			}
		if (num==1)
			setTitle(" One color");
		else {
			if (num<=256)
				setTitle(" "+num+" colors");
			else {
				// Drops the extra 257th colour so only 256 swatches are built.
				num=256;
				setTitle(" First 256 of more than 256 colors in the image");
			}
		}
		 jp.setLayout(new BorderLayout());
		 JPanel panel=new JPanel();
		 panel.setLayout(new VerticalLayout(0,3,0));
		 panel.setBorder(BorderFactory.createEtchedBorder());
		Dimension dim=new Dimension(18,18);
		// Starting at -1 puts the first button in column 0; for example, 70 colours give rows of
		// 32, 32 and 6.
		int xpos=-1;
		JPanel row=new JPanel(new FlowLayout(FlowLayout.LEFT,1,1));
		panel.add(row);
		SwingColorButton button;
		Color lcol;
		for (i=0;i<num;i++){
			xpos++;
			if (xpos==32) {
				xpos=0;
				row=new JPanel(new FlowLayout(FlowLayout.LEFT,1,1));
				panel.add(row);
				}
			lcol=new Color(colors[i]);
			row.add(button=new SwingColorButton(this,dim));
			button.setBackground(lcol);
		}
		jp.add(panel,BorderLayout.CENTER);
		 panel=new JPanel();
		 panel.setBorder(BorderFactory.createEtchedBorder());
		
		 LibButton cancelButton;
		 panel.add(cancelButton=new LibButton(CANCEL));
		 cancelButton.addActionListener(this);
		 jp.add(panel,BorderLayout.SOUTH);
		 finishOff();
		 Point barcoords=Bar.handle.getLocation();
		 // Keeps the current x but takes its y from Bar.handle.
		 setLocation(getLocation().x,barcoords.y);
		}
		

	
	public void actionPerformed(ActionEvent ev) {
		// The dialog closes on every action, including Cancel; only a swatch source then passes
		// its background as an RGB int to the palette.
		closeDialog();	
		Object src=ev.getSource();
		Color col;
		if (src instanceof SwingColorButton) {
			col=((SwingColorButton)src).getBackground();
			Palette.setCurrent(col.getRGB());
			}
		
		}
}
