// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class ImageEncoder {
	String name;
	OutputStream out;
	Object param;

	ImageEncoder(String name, OutputStream out, Object param) {
		this.name = name;
		this.out = out;
		this.param = param;
	}

	/** A PNGEncodeParam.RGB with a transparent colour writes that colour as the tRNS chunk. */
	public void encode(RenderedImage img) throws IOException {
		ImageWriter w = ImageIO.getImageWritersByFormatName(name).next();
		IIOMetadata meta = null;
		// Only a PNGEncodeParam.RGB with a transparent colour changes the output; any other param,
		// such as a TIFFEncodeParam, is ignored in this stub, unlike JAI, which applies its
		// settings.
		if (param instanceof PNGEncodeParam.RGB p && p.transparent) {
			String fmt = "javax_imageio_png_1.0";
			meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
			IIOMetadataNode rgb = new IIOMetadataNode("tRNS_RGB");
			rgb.setAttribute("red", "" + p.rgb[0]);
			rgb.setAttribute("green", "" + p.rgb[1]);
			rgb.setAttribute("blue", "" + p.rgb[2]);
			IIOMetadataNode trns = new IIOMetadataNode("tRNS");
			trns.appendChild(rgb);
			IIOMetadataNode root = new IIOMetadataNode(fmt);
			root.appendChild(trns);
			meta.mergeTree(fmt, root);
		}
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		w.setOutput(ios);
		w.write(new IIOImage(img, null, meta));
		ios.close();
		w.dispose();
	}
}
