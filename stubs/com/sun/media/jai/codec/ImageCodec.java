// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageCodec {
	/** The names of the readers that recognise the file; the stream itself is not read. */
	public static String[] getDecoderNames(FileSeekableStream s) throws IOException {
		ArrayList<String> names = new ArrayList<>();
		ImageInputStream iis = ImageIO.createImageInputStream(s.file);
		Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
		while (it.hasNext())
			names.add(it.next().getFormatName());
		iis.close();
		return names.toArray(new String[0]);
	}

	public static ImageDecoder createImageDecoder(String name, InputStream in, PNGDecodeParam param) {
		return new ImageDecoder(name, in, param);
	}

	/** param: a PNGEncodeParam, a TIFFEncodeParam or null. */
	public static ImageEncoder createImageEncoder(String name, OutputStream out, Object param) {
		return new ImageEncoder(name, out, param);
	}
}
