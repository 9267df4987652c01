// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

public class PNGEncodeParam {
	boolean transparent;

	/** Whether the PNG read had, or the PNG to write gets, a transparent colour (tRNS). */
	public boolean isTransparencySet() {
		return transparent;
	}

	public static class RGB extends PNGEncodeParam {
		int[] rgb;

		/** rgb: red, green, blue of the colour written as transparent. */
		public void setTransparentRGB(int[] rgb) {
			this.rgb = rgb;
			transparent = true;
		}
	}
}
