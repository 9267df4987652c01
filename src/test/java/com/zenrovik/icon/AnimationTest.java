package com.zenrovik.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ANI files through the Save as popup, the OpenA dialog and its sequence, rate and strip
 * dialogs, and opening them again.
 */
public class AnimationTest {
	static final int RED = 0xffc02020, BLUE = 0xff2040c0, CROSS = Color.darkGray.getRGB();

	@BeforeClass
	public static void start() throws Exception {
		ProgramRun.start();
	}

	/**
	 * Two frames made as a user does (Save as ANI, Add frame, paint, Save), a sequence, a rate, a
	 * title, artist, hotspot and delay, saved and opened again; the preview follows the sequence and
	 * the open dialog's thumbnail shows frame 1.
	 */
	@Test
	public void twoFrameAniSavesAndOpensAgain() throws Exception {
		File f = build("walk");
		OpenA a = await(OpenA.class, null);
		defineSeq(a, 1, 0, 1);
		later(() -> find(a, OpenA.Rates.class, "Define").doClick());
		DefineRate dr = await(DefineRate.class, null);
		ProgramRun.onEdt(() -> {
			// Frame 1's box is current: a press clears it, and a press on frame 2 then selects frame 2.
			press(dr.aboxes[0]);
			press(dr.aboxes[1]);
			for (int i = 0; i < 5; i++)
				ProgramRun.first(dr.vb, PlusMinus.class).plus.doClick();
		});
		click(dr, "Apply");
		ProgramRun.onEdt(() -> {
			a.name.setText("Walk");
			a.artist.setText("Me");
			ProgramRun.first(ProgramRun.first(a, OpenA.Hotspot.class), PlusMinus.class).plus.doClick();
			ProgramRun.first(ProgramRun.first(a, OpenA.Vals.class), PlusMinus.class).plus.doClick();
		});
		click(a, "Save");
		assertAni(f, 2, 3);

		later(() -> FileManager.tryOpen(f));
		OpenA b = await(OpenA.class, a);
		Anih z = b.curr;
		assertEquals(2, z.num);
		assertArrayEquals(new int[] {1, 0, 1}, z.seq);
		assertArrayEquals(new int[] {10, 15}, z.rate);
		assertEquals(3, z.blits);
		assertEquals("Walk", z.name);
		assertEquals("Me", z.artist);
		assertEquals(1, z.xspot);
		assertEquals(11, z.jiffies);
		assertFrame(z.imgs[0], RED, true);
		assertFrame(z.imgs[1], BLUE, false);
		assertEquals(1, b.ani.currimg);
		for (int i = 0; i < 100 && b.ani.currimg != 0; i++)
			Thread.sleep(20);
		assertEquals(0, b.ani.currimg);
		click(b, "Close");
		BufferedImage thumb = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		ImageIcon fast = new ImageIcon(FileUtils.getImage(f, true, IconPainter.backcol));
		thumb.createGraphics().drawImage(fast.getImage(), 0, 0, null);
		assertFrame(thumb, RED, true);
		assertFalse(ProgramRun.heldOpen(f));
	}

	/** The strip lays the frames side by side in a 24-bit BMP and in a GIF. */
	@Test
	public void stripOfFramesSavesAsBmp() throws Exception {
		File f = build("strip");
		OpenA a = await(OpenA.class, null);
		for (String kind : new String[] {"24 bit BMP", "GIF"}) {
			ProgramRun.answerFinder(null, "strip");
			later(() -> ProgramRun.find(a, "Create strip...").doClick());
			click(await(StripDialog.class, null), kind);
			File out = new File(f.getParentFile(), kind.equals("GIF") ? "strip.gif" : "strip.bmp");
			for (int i = 0; i < 400 && !out.exists(); i++)
				Thread.sleep(50);
			ProgramRun.onEdt(() -> { });
			BufferedImage s = ImageIO.read(out);
			assertEquals(kind, 64, s.getWidth());
			assertEquals(32, s.getHeight());
			assertFrame(s.getSubimage(0, 0, 32, 32), RED, true);
			assertFrame(s.getSubimage(32, 0, 32, 32), BLUE, false);
		}
		click(a, "Save");
	}

	/**
	 * Edit frame puts frame 2 in the painter and Save writes it back; Delete frame then drops
	 * frame 1 and renumbers the sequence, and blits keeps its length.
	 */
	@Test
	public void editAndDeleteFrames() throws Exception {
		File f = build("edit");
		OpenA a = await(OpenA.class, null);
		ProgramRun.onEdt(() -> press(boxes(a, OpenA.ABox.class)[1]));
		click(a, "Edit frame");
		assertEquals(f, FileManager.currfile);
		assertFrame(IconPainter.curr, BLUE, false);
		ProgramRun.onEdt(() -> IconPainter.curr.setRGB(0, 0, RED));
		later(() -> ProgramRun.menu("Save"));
		OpenA b = await(OpenA.class, a);
		defineSeq(b, 0, 1, 1);
		ProgramRun.onEdt(() -> {
			press(boxes(b, OpenA.ABox.class)[0]);
			ProgramRun.find(b, "Delete frame").doClick();
		});
		assertEquals("2", b.blits.tf.getText());
		// Closing the window with the change unsaved and answering Cancel keeps the dialog.
		Thread t = ProgramRun.answer("Cancel", null);
		later(() -> b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING)));
		t.join();
		ProgramRun.onEdt(() -> { });
		assertTrue(b.isShowing());
		click(b, "Save");

		later(() -> FileManager.tryOpen(f));
		OpenA c = await(OpenA.class, b);
		assertEquals(1, c.curr.num);
		assertArrayEquals(new int[] {0, 0}, c.curr.seq);
		assertEquals(2, c.curr.blits);
		assertEquals(RED, c.curr.imgs[0].getRGB(0, 0));
		c.curr.imgs[0].setRGB(0, 0, IconPainter.backcol.getRGB());
		assertFrame(c.curr.imgs[0], BLUE, false);
		ProgramRun.onEdt(() -> find(c, OpenA.Seq.class, "Clear  ").doClick());
		assertEquals("1", c.blits.tf.getText());
		click(c, "Save");
		assertAni(f, 1, 1);
	}

	/** Add frame on an ANI of another size than the painter resizes it and keeps the file. */
	@Test
	public void addFrameResizesThePainter() throws Exception {
		File f = build("grow");
		click(await(OpenA.class, null), "Save");
		ProgramRun.onEdt(() -> IconPainter.init(16, 16));
		later(() -> FileManager.tryOpen(f));
		OpenA a = await(OpenA.class, null);
		click(a, "Add frame");
		assertEquals(32, IconPainter.cols);
		assertEquals(f, FileManager.currfile);
		later(() -> ProgramRun.menu("Save"));
		OpenA b = await(OpenA.class, a);
		assertEquals(3, b.curr.num);
		assertEquals("3", b.blits.tf.getText());
		click(b, "Save");
		assertAni(f, 3, 3);
	}

	/** Save as MS ANI onto a file with a sequence adds the frame and keeps the sequence's steps. */
	@Test
	public void saveAsOntoASequenceKeepsItsSteps() throws Exception {
		File f = build("seq");
		OpenA a = await(OpenA.class, null);
		defineSeq(a, 0, 1, 1, 0);
		click(a, "Save");
		draw(RED, 2);
		ProgramRun.answerFinder(null, "seq");
		Thread o = ProgramRun.answer("Overwrite", null), t = ProgramRun.answer("Continue", null);
		later(() -> ProgramRun.find(new TypeBox(true), "as MS ANI").doClick());
		o.join();
		t.join();
		OpenA b = await(OpenA.class, a);
		assertEquals(3, b.curr.num);
		assertEquals("4", b.blits.tf.getText());
		click(b, "Save");
		assertAni(f, 3, 4);
	}

	/** Saving an ANI on another file system than the temporary folder keeps and rewrites it. */
	@Test
	public void saveOntoAnotherFileSystem() throws Exception {
		File g = new File("/dev/shm", "ipmove.ani");
		assumeTrue(g.getParentFile().isDirectory());
		File f = build("move");
		click(await(OpenA.class, null), "Save");
		Files.copy(f.toPath(), g.toPath(), StandardCopyOption.REPLACE_EXISTING);
		g.deleteOnExit();
		later(() -> FileManager.tryOpen(g));
		OpenA a = await(OpenA.class, null);
		ProgramRun.onEdt(() -> a.name.setText("Moved"));
		click(a, "Save");
		assertAni(g, 2, 2);
		String s = new String(Files.readAllBytes(g.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(s.contains("Moved"));
	}

	/**
	 * A frame stored at 24 bits per pixel opens with its colours and mask: a 16 x 16 blue frame
	 * whose top left pixel is red and whose bottom left pixel is masked.
	 */
	@Test
	public void twentyFourBitFrameOpens() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(970).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(962).put("ACONanih".getBytes()).putInt(36).putInt(36).putInt(1)
				.putInt(1).put(new byte[16]).putInt(10).putInt(1);
		b.put("LIST".getBytes()).putInt(906).put("framicon".getBytes()).putInt(894);
		b.putShort((short) 0).putShort((short) 1).putShort((short) 1).put((byte) 16).put((byte) 16)
				.put(new byte[6]).putInt(872).putInt(22);
		b.putInt(40).putInt(16).putInt(32).putShort((short) 1).putShort((short) 24).put(new byte[24]);
		for (int y = 15; y >= 0; y--)
			for (int x = 0; x < 16; x++) {
				int c = x == 0 && y == 0 ? RED : BLUE;
				b.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16));
			}
		b.put((byte) 0x80);
		File f = new File(ProgramRun.dir, "deep.ani");
		Files.write(f.toPath(), b.array());
		later(() -> FileManager.tryOpen(f));
		OpenA a = await(OpenA.class, null);
		BufferedImage im = a.curr.imgs[0];
		assertEquals(16, a.curr.wid);
		assertEquals(RED, im.getRGB(0, 0));
		assertEquals(BLUE, im.getRGB(1, 0));
		assertEquals(BLUE, im.getRGB(15, 15));
		assertEquals(IconPainter.backcol.getRGB(), im.getRGB(0, 15));
		click(a, "Close");
	}

	/** Defines a's sequence as the frames n, pressed in order in the DefineSeq dialog. */
	static void defineSeq(OpenA a, int... n) throws Exception {
		later(() -> find(a, OpenA.Seq.class, "Define").doClick());
		DefineSeq ds = await(DefineSeq.class, null);
		ProgramRun.onEdt(() -> {
			for (int i : n)
				press(boxes(ds, DefineSeq.ABox.class)[i]);
		});
		click(ds, "Apply");
	}

	/** f's RIFF size is its length less 8, and its anih header holds frames and steps. */
	static void assertAni(File f, int frames, int steps) throws Exception {
		byte[] b = Files.readAllBytes(f.toPath());
		ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(b.length - 8, bb.getInt(4));
		int at = new String(b, StandardCharsets.ISO_8859_1).indexOf("anih");
		assertEquals(frames, bb.getInt(at + 12));
		assertEquals(steps, bb.getInt(at + 16));
	}

	/**
	 * Builds name.ani with frame 1 a red square (with the evaluation cross) and frame 2 a blue one,
	 * leaving the second OpenA showing.
	 */
	static File build(String name) throws Exception {
		draw(RED, 2);
		ProgramRun.answerFinder(null, name);
		Thread t = ProgramRun.answer("Continue", null);
		later(() -> ProgramRun.find(new TypeBox(true), "as MS ANI").doClick());
		t.join();
		OpenA a = await(OpenA.class, null);
		assertEquals(1, a.curr.num);
		click(a, "Add frame");
		File f = a.curr.file;
		assertTrue(f.exists());
		assertEquals(FileManager.ANI, FileManager.filetype);
		draw(BLUE, 18);
		later(() -> ProgramRun.menu("Save"));
		assertNotSame(a, await(OpenA.class, a));
		return f;
	}

	/** A 32x32 background with a 10x10 square of c at (at, at). */
	static void draw(int c, int at) throws Exception {
		ProgramRun.onEdt(() -> {
			if (IconPainter.cols != 32)
				IconPainter.init(32, 32);
			IPUtils.clearAll();
			for (int y = at; y < at + 10; y++)
				for (int x = at; x < at + 10; x++)
					IconPainter.curr.setRGB(x, y, c);
		});
	}

	static void assertFrame(BufferedImage im, int c, boolean cross) {
		int at = c == RED ? 2 : 18, bg = IconPainter.backcol.getRGB();
		for (int y = 0; y < 32; y++)
			for (int x = 0; x < 32; x++) {
				int exp = cross && (x == 16 || y == 16) ? CROSS
						: x >= at && x < at + 10 && y >= at && y < at + 10 ? c : bg;
				assertEquals(x + "," + y, exp, im.getRGB(x, y));
			}
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Presses the button labelled label in w and waits until w is gone. */
	static void click(Window w, String label) throws Exception {
		later(() -> ProgramRun.find(w, label).doClick());
		for (int i = 0; i < 400 && w.isShowing(); i++)
			Thread.sleep(50);
		assertTrue(label, !w.isShowing());
		ProgramRun.onEdt(() -> { });
	}

	/** Waits for a showing window of class c other than not. */
	static <T extends Window> T await(Class<T> c, Window not) throws Exception {
		Window w = ProgramRun.await(k -> c.isInstance(k) && k != not);
		if (w == null)
			throw new AssertionError("no " + c.getSimpleName());
		return c.cast(w);
	}

	static void press(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	}

	/** The components of class c below p, in order. */
	static Component[] boxes(Container p, Class<?> c) {
		List<Component> l = new ArrayList<>();
		for (Component k : p.getComponents()) {
			if (c.isInstance(k))
				l.add(k);
			else if (k instanceof Container)
				l.addAll(Arrays.asList(boxes((Container) k, c)));
		}
		return l.toArray(new Component[0]);
	}

	/** The button labelled label inside the first panel of class c in p. */
	static AbstractButton find(Container p, Class<? extends Container> c, String label) {
		return ProgramRun.find(ProgramRun.first(p, c), label);
	}
}
