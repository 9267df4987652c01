// Stand-in for QuickTime for Java, a host program that is not rebuilt: the file is read through
// javax.imageio, and a file it cannot read throws.
package quicktime.qd;

public class QDRect {
	int width, height;

	public QDRect(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
