/*
 * Reads animated cursor files into an Anih. tryOpen scans the stream with getNext for known chunk
 * tags and hands each to a reader that fills the Anih. On reaching the frame list it decodes each
 * icon with extract. Pixels set in an icon's AND mask are painted in the caller's background
 * colour. paletteBuf and readBuf are static scratch buffers shared across frames and cleared when
 * tryOpen finishes normally. Format errors are raised as IOException; tryOpen reports them in a
 * message and returns null.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

// ANI file utilities

class AUtils {

	/**
	 * Reused while its length matches the current frame's palette size, and reallocated otherwise.
	 */
	static int[]
			paletteBuf;

	/**
	 * 40 bytes, which fits the largest single read, the bitmap header.
	 */
	static byte[]
			readBuf;

	// ***** EXTRACTING A ICON *****
	static BufferedImage extract(FileInputStream fis, Color sc, Anih anih)
			throws IOException {
		// The stream is just past an "icon" tag, so its 4-byte chunk size comes next.
		fis.skip(4); // size

		if (readBuf == null) readBuf = new byte[40];
		byte[] buf = readBuf;

		// Icon directory header: reserved, type and image count, with the count at offset 4.
		fis.read(buf, 0, 6);
		int idCount = MSUtils.wordToInt(buf, 4);

		// First 16-byte directory entry: width and height at 0 and 1, hotspot words at 4 and 6.
		fis.read(buf, 0, 16);
		byte wid = buf[0];
		if (!(((wid == 16) || (wid == 24) || (wid == 32) || (wid == 48) ||
				(wid == 64)))) {
			return null;
		}

		byte hgt = buf[1];
		// hgt is a signed byte, so heights above 127 read as negative and are rejected here.
		if (hgt <= 0) return null;

		// Only the first frame's caller passes an Anih, so size and hotspot come from frame 0.
		if (anih != null) {
			anih.wid = wid;
			anih.hgt = hgt;
			anih.xspot = MSUtils.wordToInt(buf, 4);
			anih.yspot = MSUtils.wordToInt(buf, 6);
		}

		if (idCount > 1) {
			for (int i = 1; i < idCount; i++)
				fis.skip(16);
		}

		// The bitmap header is read straight after the directory, so the image offset field is not
		// used; the bit count sits at offset 14.
		fis.read(buf, 0, 40);

		int bits = MSUtils.wordToInt(buf, 14);
		if (bits != 4 && bits != 8 && bits != 24)
			throw new IOException("Invalid number of bits for icon resource");
		// A 24-bit frame has no palette.
		int paletteSize = bits == 24 ? 0 : 1 << bits;

		if ((paletteBuf == null) ||
				(paletteBuf.length != paletteSize)
					) paletteBuf = new int[paletteSize];

		int[] palette = paletteBuf;

		for (int i = 0; i < paletteSize; i++) {
			fis.read(buf, 0, 4);
			// Palette entries are stored blue, green, red, reserved; alpha is forced to 0xff.
			palette[i] = 0xff << 24 |
					((buf[2] & 0xff) << 16) |
					((buf[1] & 0xff) << 8) |
					(buf[0] & 0xff);	 // BGR
		}

		int picsize = hgt * wid;

		BufferedImage im = new BufferedImage(wid, hgt, BufferedImage.TYPE_INT_RGB);

		// BufferedImage raster: 0,0 is top left

		byte[] bb = new byte[1];

		int x = 0;
		// Bitmap rows are stored bottom-up, so filling starts at the last image row.
		int y = hgt - 1;

		if (bits == 4) {
			// Read the nibbles nicely into the array
			// Each is an index into the palette
			int blen = picsize / 2;
			for (int i = 0; i < blen; i++) {
				fis.read(bb, 0, 1);
				int hi = (bb[0] & 0xf0) >> 4; // high nibble
				int lo = bb[0] & 0xf;
				im.setRGB(x, y, palette[hi]);
				x++;
				im.setRGB(x, y, palette[lo]);
				x++;
				if (x == wid) {
					y--;
					x = 0;
				}
			}
		}
		else if (bits == 24) {
			// Three bytes a pixel, blue, green, red; rows of the accepted widths need no padding.
			for (int i = 0; i < picsize; i++) {
				fis.read(buf, 0, 3);
				im.setRGB(x, y, 0xff << 24 | ((buf[2] & 0xff) << 16) |
						((buf[1] & 0xff) << 8) | (buf[0] & 0xff)); // BGR
				x++;
				if (x == wid) {
					y--;
					x = 0;
				}
			}
		}
		else { // 8 bits
			for (int i = 0; i < picsize; i++) {
				fis.read(bb, 0, 1);
				im.setRGB(x, y, palette[bb[0] & 0xff]);
				x++;
				if (x == wid) {
					y--;
					x = 0;
				}
			}
		}

		// One mask bit per pixel: 32x32 gives 128 data bytes, with padding read separately.
		int blen = picsize / 8;

		x = 0;
		y = hgt - 1;

		int col = sc.getRGB();
		// mpos counts bytes in the current 4-byte group; when a row ends short of a group the rest
		// is skipped. A 16-wide row reads 2 bytes plus 2 padding; a 48-wide row reads 6 bytes,
		// with mpos reset after the fourth, then 2 padding.
		int mpos = 0;
		int abit = 128;

		for (int i = 0; i < blen; i++) {

			if (mpos == 4) {
				mpos = 0;
			}

			fis.read(bb, 0, 1);
			mpos++;

			byte bbu = bb[0];

			abit = 128;
			for (int j = 0; j < 8; j++) {
				// A set mask bit marks a transparent pixel, which is painted in sc's colour.
				if ((bbu & abit) != 0) im.setRGB(x, y, col);
				abit >>= 1;
				x++;
				if (x == wid) {
					// read padding for incomplete bits
					if (mpos < 4) {
						while (mpos < 4) {
							fis.read(bb, 0, 1); // padding
							mpos++;
						}
					}
					y--;
					x = 0;
				}
			}
		}

		return im;
	}

	// ***** Find something or other

	static boolean find(FileInputStream fis, String s) throws IOException {
		// Scans byte by byte; returns true with the stream just past the match, or false at end of
		// stream.
		byte[] bb = new byte[1];
		byte s0 = (byte) s.charAt(0);
		int len = s.length();

		while (true) {
			if (fis.read(bb, 0, 1) < 0) return false;
			// a mismatching byte may itself start a new match
			while (s0 == bb[0]) {
				int i;
				for (i = 1; i < len; i++) {
					if (fis.read(bb, 0, 1) < 0) return false;
					if (bb[0] != (byte) s.charAt(i)) break;
				}
				if (i == len) return true;
			}
		}
	}

	// ***** OPENING ANI FILES *****

	static boolean getA(File f) {
		Anih a = tryOpen(f);
		if (a != null) {
			new OpenA(a);
			return true;
		}
		else
			new IPZap("Error opening ANI file '" + f.getName());

		return false;
	}

	static void getAnih(FileInputStream fis, Anih a) throws IOException {
		byte[] bb = new byte[4];

		fis.skip(8); // chunk size (36 possible) and size (36 certain)
		// actual chunk header read OK by calling function

		// # frames
		fis.read(bb, 0, 4);
		a.num = MSUtils.dwordToInt(bb, 0);
		// The count must be at least 1 and no more than the bytes left, so a corrupt value cannot
		// cause a huge allocation.
		if (a.num < 1 || a.num > fis.available())
			throw new IOException("Invalid number of frames");
		// tryOpen treats a non-null imgs as proof that the anih chunk was read.
		a.imgs = new BufferedImage[a.num];

		// # images
		fis.read(bb, 0, 4);
		a.blits = MSUtils.dwordToInt(bb, 0);

		// skip frame sizes
		fis.skip(16);

		// jiffies
		fis.read(bb, 0, 4);
		a.jiffies = MSUtils.dwordToInt(bb, 0);

		fis.skip(4);
	}

	static void getIART(FileInputStream fis, Anih a) throws IOException {

		byte[] bb = new byte[4];
		fis.read(bb, 0, 4);
		int size = checkSize(fis, MSUtils.dwordToInt(bb, 0));

		byte[] bt = new byte[size];
		fis.read(bt, 0, size);
		// A trailing NUL pad is dropped from the text.
		if (size > 0 && bt[size - 1] == 0)
			a.artist = new String(bt, 0, size - 1);
		else
			a.artist = new String(bt);
	}

	static void getINAM(FileInputStream fis, Anih a) throws IOException {

		byte[] bb = new byte[4];
		fis.read(bb, 0, 4);
		int size = checkSize(fis, MSUtils.dwordToInt(bb, 0));

		byte[] bl = new byte[size];
		fis.read(bl, 0, size);
		if (size > 0 && bl[size - 1] == 0)
			a.name = new String(bl, 0, size - 1);
		else
			a.name = new String(bl);
	}

	/**
	 * Each start letter maps to one tag. "framicon" matches the fram list type followed directly
	 * by the first icon tag, and "OINAM" needs the last letter of INFO just before INAM. "seq"
	 * omits the trailing space, which getSeq skips. Returns null at end of stream.
	 */
	static String getNext(FileInputStream fis) throws IOException {
		byte[] bb = new byte[1];

		byte rt = (byte) 'r';
		byte sq = (byte) 's';
		byte fr = (byte) 'f';
		byte oi = (byte) 'O';
		byte ia = (byte) 'I';
		byte an = (byte) 'a';

		while (true) {
			if (fis.read(bb, 0, 1) < 0) return null;

			// a mismatching byte may itself start another tag
			while (true) {
				String s;

				if (bb[0] == an)
					s = "anih";
				else if (bb[0] == fr)
					s = "framicon";
				else if (bb[0] == rt)
					s = "rate";
				else if (bb[0] == sq)
					s = "seq";
				else if (bb[0] == oi)
					s = "OINAM";
				else if (bb[0] == ia)
					s = "IART";
				else
					break;

				int i;
				int len = s.length();

				for (i = 1; i < len; i++) {
					if (fis.read(bb, 0, 1) < 0) return null;
					if (bb[0] != (byte) s.charAt(i)) break;
				}

				if (i == len) return s;
			}
		}
	}

	static void getRate(FileInputStream fis, Anih anih) throws IOException {
		byte[] bb = new byte[4];
		fis.read(bb, 0, 4);
		// Each entry is 4 bytes, so a 12-byte chunk gives 3 rates.
		int size = checkSize(fis, MSUtils.dwordToInt(bb, 0)) / 4;
		anih.rate = new int[size];
		for (int i = 0; i < size; i++) {
			fis.read(bb, 0, 4);
			anih.rate[i] = MSUtils.dwordToInt(bb, 0);
		}
	}

	static void getSeq(FileInputStream fis, Anih anih) throws IOException {
		byte[] bb = new byte[4];
		fis.skip(1); // trailing space of the chunk id
		fis.read(bb, 0, 4);
		int size = checkSize(fis, MSUtils.dwordToInt(bb, 0)) / 4;
		anih.seq = new int[size];
		for (int i = 0; i < size; i++) {
			fis.read(bb, 0, 4);
			anih.seq[i] = MSUtils.dwordToInt(bb, 0);
		}
	}

	static Anih tryOpen(File file) {

		Anih anih;

		Color sc = IconPainter.backcol;

		try (FileInputStream fis = new FileInputStream(file)) {
			anih = new Anih();
			anih.file = file;
			String s;
			while (true) {
				s = getNext(fis);
				if (s == null) {
					throw new IOException(
							"Error reading ANI file - unrecognised format");
				}
				if (s.equals("anih"))
					getAnih(fis, anih);
				else if (s.equals("OINAM"))
					getINAM(fis, anih);
				else if (s.equals("IART"))
					getIART(fis, anih);
				else if (s.equals("seq"))
					getSeq(fis, anih);
				else if (s.equals("rate"))
					getRate(fis, anih);
				else if (s.equals("framicon")) { // finished with non icon
					if (anih.imgs == null) {
						throw new IOException(
								"Error reading ANI file - missing anih chunk");
					}
					// Frame 0 passes anih so its header fields are recorded; an unsupported size
					// returns null without a message.
					anih.imgs[0] = extract(fis, sc, anih);
					if (anih.imgs[0] == null) return null;
					for (int i = 1; i < anih.num; i++) {
						// Skips forward to the next icon tag before each later frame.
						if (!find(fis, "icon")) {
							throw new IOException(
									"Not enough icons in file");
						}
						anih.imgs[i] = extract(fis, sc, null);
						if (anih.imgs[i] == null) return null;
					}
					break;
				}
			}
		}
		catch (IOException ex) {
			new IPZap("Error reading file : " + ex.getMessage());
			return null;
		}

		paletteBuf = null;
		readBuf = null;

		return anih;
	}

	private static int checkSize(FileInputStream fis, int size) throws IOException {
		// available() bounds the size by the bytes left in the file.
		if (size < 0 || size > fis.available())
			throw new IOException("Invalid chunk size");
		return size;
	}

}  // end class AUtils
