/*
 * Turns a file into an image for the editor. getImage reads the first 10 bytes, picks a format
 * from magic bytes and, for several formats, the file extension, and stores that choice in the
 * shared static type before handing the file to the matching loader. The noerror flag decides
 * whether failures raise IPZap messages and whether a successful load updates
 * FileManager.filetype. ICO, CUR and ANI files with noerror false go to their own handlers, and
 * getImage returns null for them. displayIt copies a loaded BufferedImage into IconPainter's
 * current image.
 */
package com.zenrovik.icon;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageDecoder;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

class FileUtils {
	static String UNRECOG="The file is not a recognised image type";
	static AffineTransform atrans;
	static int type;

	/**
	 * Resizes the painter only when the image's dimensions differ from IconPainter.cols/rows, then
	 * draws the image at the origin of IconPainter.curr, calls startAdd and refreshes the views.
	 */
	static void displayIt(File f,BufferedImage img) {
		if(img.getWidth()!=IconPainter.cols || 
					img.getHeight()!=IconPainter.rows) {
			IconPainter.init(img.getWidth(),img.getHeight());
		}
		Bar.setFile(f);
		IconPainter.curr.createGraphics().drawImage(img,0,0,null);
		IconPainter.startAdd();
		IconPainter.refreshAll();
	}

	static Image getImage(File f,boolean noerror,Color back) {
		int n=0;
		type=-1;
		byte bbuf[]=new byte[10];
		try {
			FileInputStream in=new FileInputStream(f);
			n=in.read(bbuf,0,10);
			in.close();
			// Files shorter than 10 bytes are rejected silently, even when noerror is false.
			if (n<10) {
				return null;
			}
		} catch (Exception e) {
	       		 if (!noerror) {
				new IPZap("Unable to read the file '"
					+f.getName()+"'");
			}
			return null;
		}
		String fname=f.getName();
		// identify the format from the header bytes and the file extension
		if ((bbuf[0]=='B' && bbuf[1]=='M')) {
			try {
				FileInputStream in=
					new FileInputStream(f);
				// Offset 28 of a BMP header holds the bits-per-pixel word, and only 8 and 24 are
				// accepted.
				in.skip(28);
				n=in.read(bbuf,0,2);
				in.close();
			} catch(Exception e) {
				return null;
			}
			   n=MSUtils.wordToInt(bbuf,0);
			   if(n==8) {
				type=FileManager.BMP8;
			   } else if(n==24) {
				type=FileManager.BMP24;
			   } else {
				if (!noerror) {
					new IPZap("The file is not an "+
						"8 or 24 bit BMP file.");
				}
				return null;
			   }
		} else if (bbuf[0]=='G' && bbuf[1]=='I' &&
					bbuf[2]=='F' &&	bbuf[3]=='8') {
			if (bbuf[4]=='7') {
				type=FileManager.GIF87;
			} else if (bbuf[4]=='9') {
				type=FileManager.GIF89;
			} else {
				return null;
			}
		} else if (bbuf[4]==0 && bbuf[5]==16 &&
			bbuf[6]=='J' && bbuf[7]=='F' &&
		       bbuf[8]=='I' && bbuf[9]=='F') {
			// Matches a JFIF APP0 segment: length 16 in bytes 4–5, followed by the JFIF tag.
			type=FileManager.JPEG;
	     	} else if (bbuf[1]=='P' && bbuf[2]=='N' &&
			bbuf[3]=='G' && bbuf[4]==13 && bbuf[5]==10 &&
			bbuf[6]==26 && bbuf[7]==10) {
			// Bytes 1–7 are the PNG signature after its first byte.
			type=FileManager.PNG;
		} else if (MSUtils.wordToInt(bbuf,2)==1 && (f.getName().endsWith(".ico")||
			fname.endsWith(".ICO"))) {
			// ICO and CUR need both the type word at offset 2 (1 or 2) and a matching extension,
			// because that word alone would match many unrelated files.
			type=FileManager.ICO;
			if (!noerror) {
				new IBox(f);
				return null;
			}
		} else if (MSUtils.wordToInt(bbuf,2)==2 && (f.getName().endsWith(".cur")||
			fname.endsWith(".CUR"))) {
			type=FileManager.CUR;
			if (!noerror) {
				new IBox(f);
				return null;
			}
		} else if (bbuf[0]=='R' && bbuf[1]=='I'&&
				bbuf[2]=='F' && bbuf[3]=='F' &&
				(fname.endsWith(".ani") || fname.endsWith(".ANI"))) {
			if (noerror) {
				type=FileManager.ANI;
		
			} else {
				AUtils.getA(f);
				return null;
			}
		} else if (bbuf[0]=='/' && bbuf[1]=='*' &&
				(fname.endsWith(".xpm") ||
				 fname.endsWith(".XPM") ||
				 fname.endsWith(".pm"))) {
			type=FileManager.XPM;
		} else if (bbuf[0]=='#' && bbuf[1]=='d'	&&
			bbuf[2]=='e' && (fname.endsWith(".xbm") ||
				fname.endsWith(".XBM") || fname.endsWith(".bm"))) {
			type=FileManager.XBM;
		} else if (fname.endsWith(".tif") || fname.endsWith(".tiff")) {
			// TIFF and PICT are recognised by extension alone, with no header check.
			type=FileManager.TIFF;
		} else if (fname.endsWith(".pct") || fname.endsWith(".PCT")) {
			type=FileManager.PICT;
		} else {
			if (!noerror) {
				new IPZap(UNRECOG);
			}
			return null;
		}
		Image img=null;
		switch (type) {
			// Any failure in the JPEG decoder leaves img null, and that null is reported below
			// like any other failed load.
			case FileManager.JPEG:
				try (FileInputStream p=
						new FileInputStream(f)) {
					JPEGImageDecoder dec=
						JPEGCodec.
						createJPEGDecoder(p);
					img=dec.decodeAsBufferedImage();
				} catch (Exception e) {
					img=null;
				}
				break;
			case FileManager.GIF87:
			case FileManager.GIF89:
				img=IPUtils.getImage(f);
				break;
			case FileManager.ANI:
				img=FastA.getImage(f,back);
				break;
			case FileManager.PNG:
				img=JAIMethods.getPNG(f,back,noerror);
				break;
			case FileManager.PICT:
				img=QTMethods.getImageWithQT4J(f,back);
				break;
			case FileManager.TIFF:
				img=JAIMethods.getAnyImage(f,back);
				break;
			case FileManager.BMP8:
			case FileManager.BMP24:
				img=BMUtils.load(f);
				break;
			case FileManager.ICO:
			case FileManager.CUR:
				img=IUtils.getImage(f,back);
				break;
			case FileManager.XBM:
				img=XBMUtils.getImage(f,back,noerror);
				break;
			case FileManager.XPM:
				img=XPMUtils.getImage(f,back);
				// An XPM that carries a hotspot is recorded as XPM_HOT.
				if (XPMUtils.hotx>-1) {
					type=FileManager.XPM_HOT;
				}
				break;
		}
		if (img==null) {
			if (!noerror) {
				new IPZap("Unable to load the file '"+
					f.getName()+"' as an image");
			}
			return null;
		} else {
			// PICT is never stored as the current file type, and quiet loads never change it.
			if (!noerror && type!=FileManager.PICT) {
				FileManager.filetype=type;
			}
		}
		return img;
	}
}
