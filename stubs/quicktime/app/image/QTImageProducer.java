// Stand-in for QuickTime for Java, a host program that is not rebuilt: the file is read through
// javax.imageio, and a file it cannot read throws.
package quicktime.app.image;

import java.awt.Dimension;
import java.awt.image.MemoryImageSource;

/** Produces the importer's image, its top-left d.width by d.height pixels. */
public class QTImageProducer extends MemoryImageSource {
	public QTImageProducer(GraphicsImporterDrawer gid, Dimension d) {
		super(d.width, d.height, gid.image.getRGB(0, 0, d.width, d.height, null, 0, d.width), 0, d.width);
	}
}
