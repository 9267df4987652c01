// Stand-in for the old Sun JPEG codec (com.sun.image.codec.jpeg); the work is handed on to javax.imageio.
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {
	float quality = 0.75f;

	/** The baseline flag has no counterpart in javax.imageio and is not used. */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}
}
