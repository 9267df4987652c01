// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

public class ImageDecoder {
	String name;
	InputStream in;
	PNGDecodeParam param;

	ImageDecoder(String name, InputStream in, PNGDecodeParam param) {
		this.name = name;
		this.in = in;
		this.param = param;
	}

	/** With a PNGDecodeParam asking for it, also records whether the PNG has a tRNS chunk. */
	public RenderedImage decodeAsRenderedImage() throws IOException {
		ImageReader r = ImageIO.getImageReadersByFormatName(name).next();
		r.setInput(ImageIO.createImageInputStream(in));
		if (param != null && param.generate) {
			String fmt = "javax_imageio_png_1.0";
			IIOMetadataNode tree = (IIOMetadataNode) r.getImageMetadata(0).getAsTree(fmt);
			param.encodeParam = new PNGEncodeParam();
			param.encodeParam.transparent = tree.getElementsByTagName("tRNS").getLength() > 0;
		}
		return r.read(0);
	}
}
