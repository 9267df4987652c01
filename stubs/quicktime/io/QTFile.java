// Stand-in for QuickTime for Java, a host program that is not rebuilt: the file is read through
// javax.imageio, and a file it cannot read throws.
package quicktime.io;

import java.io.File;

public class QTFile extends File {
	public QTFile(File f) {
		super(f.getPath());
	}
}
