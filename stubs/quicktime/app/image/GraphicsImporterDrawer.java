// Stand-in for QuickTime for Java, a host program that is not rebuilt: the file is read through
// javax.imageio, and a file it cannot read throws.
package quicktime.app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import quicktime.io.QTFile;
import quicktime.qd.QDRect;

public class GraphicsImporterDrawer {
	BufferedImage image;

	public GraphicsImporterDrawer(QTFile f) throws IOException {
		image = ImageIO.read(f);
		if (image == null)
			throw new IOException("No importer for " + f.getName());
	}

	public QDRect getDisplayBounds() {
		return new QDRect(image.getWidth(), image.getHeight());
	}
}
