// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg); the work is handed on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
	InputStream in;

	JPEGImageDecoder(InputStream in) {
		this.in = in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		return ImageIO.read(in);
	}
}
