package com.zenrovik.icon;

import java.awt.AWTException;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileOutputStream;

class GCreator {
	static short width;
	static short height;
	static int numColors;
	static byte[] pixels;
	static byte[] colors;
	static SDes sd;
	static IDes id;

	/**
	 * Writes img as a GIF. Alpha is masked off, so colours
	 * differing only in alpha share a palette entry. More than 256 colours throws.
	 */
	static boolean writeGif(File f,BufferedImage img,boolean trans)
			throws Exception {
		width = (short) img.getWidth();
		height = (short) img.getHeight();
		int count=width*height;
		int[] data=((DataBufferInt)img.getRaster().
						getDataBuffer()).getData();
		byte[][] red = new byte[width][height];
		byte[][] green = new byte[width][height];
		byte[][] blue = new byte[width][height];
		int imgpos=0;
		int back=IconPainter.back&16777215;
		int nativeBack=-1;
		pixels = new byte[width*height];
		colors = new byte[256*3];
		int[] col=new int[256];
		int cols=0;
		// build the palette and map every pixel to its palette index
		for (int y=0;y<height;y++) {
			for (int x=0;x<width;x++) {
				int pixel=data[imgpos]&16777215;
				red[x][y]=(byte)(pixel>>>16);
				green[x][y]=(byte)(pixel>>>8);
				blue[x][y]=(byte)(pixel);
				int idx;
				// Linear search, so palette order is order of first appearance in a row-by-row
				// scan.
				for (idx=0;idx<cols && pixel!=col[idx];idx++) {}
				// The 257th distinct colour gets index 256 and stops the write.
				if (idx>255) {
					throw new AWTException("Too many colors.");
				}
				pixels[y*width+x]=(byte)idx;
				if (idx==cols) {
					if (pixel==back) {
						nativeBack=idx;
					}
					col[idx]=pixel;
					colors[idx*3]=red[x][y];
					colors[idx*3+1]=green[x][y];
					colors[idx*3+2]=blue[x][y];
					cols++;
				}
				imgpos++;
			}
		}
		// Palette length is rounded to a power of two. The extra entries copied from colors are
		// zero, because colors holds 768 bytes.
		numColors=1 << BLib.BitsNeeded(cols);
		byte[] newcol = new byte[numColors*3];
		System.arraycopy( colors, 0, newcol, 0,
				numColors*3 );
		colors = newcol;
		// Opened only after the colour count is checked, so a refused image leaves the file as it was.
		FileOutputStream fo = new FileOutputStream(f);
		try {
			BLib.WriteString( fo, trans ? "GIF89a" : "GIF87a" );
			new SDes( width, height, numColors ).Write(fo);
			fo.write(colors, 0, colors.length);
			if (trans) {
				// The transparent index is the background colour's palette entry, or none if that
				// colour never appears.
				EBlock eb = new EBlock( nativeBack, '!' );
				eb.write(fo);
			}
			new IDes( width, height, ',' ).Write(fo);
			byte b = BLib.BitsNeeded( numColors );
			// GIF requires an LZW minimum code size of at least 2.
			if (b==1) b++;
			fo.write( b );
			LzwCompressor.Compress( fo, b, pixels );
			// A zero-length block ends the image data, and ';' is the trailer.
			fo.write( 0 );
			IDes term = new IDes(
					(short)0, (short)0, ';');
			term.Write(fo);
			fo.flush();
		} finally {
			fo.close();
		}
		return true;
	}

	static boolean go(File outfile,BufferedImage img,boolean trans) {
		try {
			if (! writeGif(outfile,img,trans) ) {
				return false;
			}
		} catch (Exception e) {
			// Every failure, I/O included, is reported with this message.
			new IPZap("Unable to write GIF - too many colors " +
				outfile.getName());
			return false;
		}
		return true;
	}
}
