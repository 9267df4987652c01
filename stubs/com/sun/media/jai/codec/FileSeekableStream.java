// Stand-in for the JAI image codecs (com.sun.media.jai.codec); the work is handed on to javax.imageio.
package com.sun.media.jai.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSeekableStream extends FileInputStream {
	File file;

	public FileSeekableStream(File file) throws IOException {
		super(file);
		this.file = file;
	}
}
