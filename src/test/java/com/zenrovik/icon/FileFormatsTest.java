/*
 * Drives the program's open and save paths on real files written and read with ImageIO, then
 * checks the current file, the detected file type and the pixels. Every program action runs on the
 * event thread through ProgramRun.onEdt, and the static state in FileManager and IconPainter
 * carries each result, so assertions read FileManager.currfile, FileManager.filetype and
 * IconPainter.curr right after the call. Saving goes through saveAs, which sets the target as the
 * current file and then clicks an item in a new TypeBox popup while another thread answers the
 * notice. assertClose compares images by mean channel difference, so lossy JPEG can pass within a
 * tolerance.
 */
package com.zenrovik.icon;

import static com.zenrovik.icon.ProgramRun.labels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opening and saving JPEG, PNG, TIFF and PICT through FileManager, FileUtils and TypeBox, as the
 * program joins them, with the stand-ins in stubs/ doing the codec work.
 */
public class FileFormatsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Runs once for the class, so every test shares one running program, its grid and
		// ProgramRun.dir.
		ProgramRun.start();
	}

	@Test
	public void opensJpegPngAndTiff() throws Exception {
		BufferedImage img = sample();
		String[] exts = {"jpg", "png", "tif"};
		int[] types = {FileManager.JPEG, FileManager.PNG, FileManager.TIFF};
		for (int i = 0; i < exts.length; i++) {
			File f = new File(ProgramRun.dir, "in." + exts[i]);
			// ImageIO's TIFF writer is registered as "tiff", so only the format name is mapped and
			// the file keeps the .tif extension.
			assertTrue(ImageIO.write(img, exts[i].equals("tif") ? "tiff" : exts[i], f));
			ProgramRun.onEdt(() -> FileManager.tryOpen(f));
			assertSame(f, FileManager.currfile);
			assertEquals(types[i], FileManager.filetype);
			// Index 0 is JPEG, which is lossy, so it may differ by a mean of 10 per channel; PNG
			// and TIFF must match exactly.
			assertClose(img, IconPainter.curr, i == 0 ? 10 : 0);
		}
	}

	@Test
	public void savesJpegWithTheChosenQuality() throws Exception {
		drawSample();
		File low = new File(ProgramRun.dir, "low.jpg"), high = new File(ProgramRun.dir, "high.jpg");
		// Quality items 0 and 2 are clicked before the two saves; the test only relies on the
		// second giving the larger file.
		ProgramRun.onEdt(() -> JPEGQuality.handle.items[0].doClick());
		saveAs("as JPEG", low);
		ProgramRun.onEdt(() -> JPEGQuality.handle.items[2].doClick());
		saveAs("as JPEG", high);
		byte[] lb = Files.readAllBytes(low.toPath()), hb = Files.readAllBytes(high.toPath());
		assertTrue(lb.length < hb.length);
		assertClose(IconPainter.curr, ImageIO.read(high), 3);
		// The low-quality file is only checked for width, since its pixels may drift far from the
		// grid.
		assertEquals(IconPainter.cols, ImageIO.read(low).getWidth());
	}

	@Test
	public void savesPngTransparentPngAndTiff() throws Exception {
		drawSample();
		File solid = new File(ProgramRun.dir, "solid.png"), tif = new File(ProgramRun.dir, "out.tif");
		saveAs("as solid PNG", solid);
		assertClose(IconPainter.curr, ImageIO.read(solid), 0);
		saveAs("as TIFF", tif);
		assertClose(IconPainter.curr, ImageIO.read(tif), 0);

		File trans = new File(ProgramRun.dir, "trans.png");
		saveAs("as transparent PNG", trans);
		BufferedImage back = ImageIO.read(trans);
		// Pixels equal to the background colour must come back with alpha 0 (r >>> 24 is the alpha
		// byte), and all others must be unchanged.
		int bg = IconPainter.backcol.getRGB();
		for (int y = 0; y < back.getHeight(); y++)
			for (int x = 0; x < back.getWidth(); x++) {
				int c = IconPainter.curr.getRGB(x, y), r = back.getRGB(x, y);
				if (c == bg)
					assertEquals(0, r >>> 24);
				else
					assertEquals(c, r);
			}
		// Opened again, the tRNS chunk makes it a transparent PNG; solid.png stays a plain one.
		ProgramRun.onEdt(() -> FileManager.tryOpen(trans));
		assertEquals(FileManager.TRANS_PNG, FileManager.filetype);
		ProgramRun.onEdt(() -> FileManager.tryOpen(solid));
		assertEquals(FileManager.PNG, FileManager.filetype);
	}

	@Test
	public void unreadablePictGivesTheMessage() throws Exception {
		File f = new File(ProgramRun.dir, "pic.pct");
		// Sixty-four identical bytes form no readable image, so the open has to fail.
		byte[] junk = new byte[64];
		Arrays.fill(junk, (byte) 7);
		Files.write(f.toPath(), junk);
		AtomicReference<JDialog> seen = new AtomicReference<>();
		// The answering thread starts before tryOpen so that it can press Continue in the dialog
		// the failed open shows; join waits until it has done so.
		Thread t = ProgramRun.answer("Continue", seen);
		ProgramRun.onEdt(() -> FileManager.tryOpen(f));
		t.join();
		assertNotNull(seen.get());
		assertTrue(labels(seen.get()).contains("Unable to load the file 'pic.pct' as an image"));
		// A failed open must not make the unreadable file current.
		assertFalse(f.equals(FileManager.currfile));
	}

	/** Saving and loading PNG and TIFF leave neither file held open. */
	@Test
	public void pngAndTiffAreClosedAfterSaveAndLoad() throws Exception {
		drawSample();
		for (File f : new File[] {new File(ProgramRun.dir, "held.png"), new File(ProgramRun.dir, "held.tif")}) {
			saveAs(f.getName().endsWith("png") ? "as solid PNG" : "as TIFF", f);
			assertFalse("saved " + f.getName(), ProgramRun.heldOpen(f));
			// the quiet load of the previews (Open itself calls System.gc, which may close a lost stream)
			assertNotNull(FileUtils.getImage(f, true, IconPainter.backcol));
			assertFalse("opened " + f.getName(), ProgramRun.heldOpen(f));
		}
	}

	/** One-image 8 bit ICOs of 128 and 256 pixels (size byte 128 and 0) open at their size. */
	@Test
	public void opensIcoOf128And256Pixels() throws Exception {
		for (int s : new int[] {128, 256}) {
			File f = new File(ProgramRun.dir, "big" + s + ".ico");
			// Sizes: 6 header bytes plus one 16-byte directory entry make 22, then a 40-byte info
			// header, 256 four-byte palette entries (1024), s*s one-byte pixels and an s*s/8
			// one-bit mask; for s = 128 that is 19518 bytes.
			ByteBuffer b = ByteBuffer.allocate(22 + 40 + 1024 + s * s + s * s / 8).order(ByteOrder.LITTLE_ENDIAN);
			// Reserved 0, resource type 1 for an icon, and one image.
			b.putShort((short) 0).putShort((short) 1).putShort((short) 1);
			// The width and height bytes hold s, so 256 is cast to 0; next come a zero short for
			// the colour count and reserved bytes, then 1 plane and 8 bits per pixel.
			b.put((byte) s).put((byte) s).putShort((short) 0).putShort((short) 1).putShort((short) 8);
			// The image's byte count is everything after the 22 header bytes, and it starts at
			// offset 22.
			b.putInt(b.capacity() - 22).putInt(22);
			// Height is 2s because an icon header counts the pixel rows and the mask rows
			// together; the fields not written stay zero from allocate.
			b.putInt(40).putInt(s).putInt(2 * s).putShort((short) 1).putShort((short) 8);
			b.position(22 + 40);
			for (int i = 0; i < 256; i++)
				b.putInt(i << 8 | 255 - i);
			// Rows go bottom-up, and the byte cast wraps x + y modulo 256; a row of s bytes needs
			// no padding, and the mask stays zero so every pixel is opaque.
			for (int y = s - 1; y >= 0; y--)
				for (int x = 0; x < s; x++)
					b.put((byte) (x + y));
			Files.write(f.toPath(), b.array());
			ProgramRun.onEdt(() -> FileManager.tryOpen(f));
			assertSame(f, FileManager.currfile);
			assertEquals(s, IconPainter.cols);
			for (int y = 0; y < s; y++)
				for (int x = 0; x < s; x++)
					assertEquals(0xff000000 | (x + y & 255) << 8 | 255 - (x + y & 255), IconPainter.curr.getRGB(x, y));
		}
	}

	/** With f as the current file, picks item in the save-type popup and answers the evaluation notice. */
	static void saveAs(String item, File f) throws Exception {
		// The save writes to FileManager.currfile, so setting it first chooses the target without
		// a name dialog.
		FileManager.currfile = f;
		// Started before the click so that the notice shown by the save gets its Continue; null
		// means the dialog is not recorded.
		Thread t = ProgramRun.answer("Continue", null);
		// A fresh popup is built on each call and the item is found by its label.
		ProgramRun.onEdt(() -> ProgramRun.find(new TypeBox(false), item).doClick());
		t.join();
		assertTrue(f.exists());
	}

	/** A grid-sized picture of a few soft flat colours. */
	static BufferedImage sample() {
		// Sized to the grid so that the opened image fills it and compares one to one with
		// IconPainter.curr.
		BufferedImage img = new BufferedImage(IconPainter.cols, IconPainter.rows, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(0x5070a0));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0xc08070));
		g.fillRect(2, 2, 12, 10);
		g.setColor(new Color(0x70b070));
		g.fillOval(12, 10, 16, 16);
		return img;
	}

	/** Draws grey noise on the grid, leaving the top rows background. */
	static void drawSample() throws Exception {
		ProgramRun.onEdt(() -> {
			IPUtils.completeClear();
			BufferedImage img = IconPainter.curr;
			int bg = IconPainter.backcol.getRGB();
			for (int y = 4; y < img.getHeight(); y++)
				for (int x = 0; x < img.getWidth(); x++) {
					// A grey level copied into all three channels by 0x010101; for x = 1, y = 4,
					// (37 + 404) * 13 = 5733, and 5733 & 255 = 101 gives 0xff656565.
					int c = 0xff000000 | ((x * 37 + y * 101) * (x + 3 * y) & 255) * 0x010101;
					// Flipping the low blue bit keeps noise from equalling the background, so only
					// rows 0 to 3 turn transparent in a transparent PNG.
					img.setRGB(x, y, c == bg ? c ^ 1 : c);
				}
		});
	}

	/** Same size, and the channels differ on average by at most tol. */
	static void assertClose(BufferedImage a, BufferedImage b, double tol) {
		assertEquals(a.getWidth(), b.getWidth());
		assertEquals(a.getHeight(), b.getHeight());
		long sum = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				for (int s = 0; s < 24; s += 8)
					sum += Math.abs((a.getRGB(x, y) >> s & 255) - (b.getRGB(x, y) >> s & 255));
		// The mean runs over three channels per pixel, with shifts 0, 8 and 16, so alpha is never
		// compared.
		double mean = sum / (3.0 * a.getWidth() * a.getHeight());
		assertTrue("mean difference " + mean, mean <= tol);
	}
}
