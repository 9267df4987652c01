// Stand-in for QuickTime for Java, a host program that is not rebuilt: the file is read through
// javax.imageio, and a file it cannot read throws.
package quicktime;

public class QTSession {
	public static void open() {
	}

	public static void close() {
	}
}
