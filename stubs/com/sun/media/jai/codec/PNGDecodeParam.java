// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

public class PNGDecodeParam {
	boolean generate;
	PNGEncodeParam encodeParam;

	/** When set, decoding fills in the param getEncodeParam returns. */
	public void setGenerateEncodeParam(boolean generate) {
		this.generate = generate;
	}

	public PNGEncodeParam getEncodeParam() {
		return encodeParam;
	}
}
