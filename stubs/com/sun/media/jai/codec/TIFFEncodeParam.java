// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

/** Default TIFF settings; it carries none of its own. */
public class TIFFEncodeParam {
}
