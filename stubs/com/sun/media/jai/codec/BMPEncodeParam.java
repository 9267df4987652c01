// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

/** Only looked for: IPUtils.checkPackages takes its presence to mean the codecs are there. */
public class BMPEncodeParam {
}
