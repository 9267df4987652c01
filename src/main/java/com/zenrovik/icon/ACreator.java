package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Utilities for saving ANI files

class ACreator {

	// ***** APPENDING IMAGES *****

	static void appendImage(BufferedImage im, Anih anih) {

		// Increase the size of the ANI image and image array
		int osize = anih.num;
		// Grows the frame array by one and puts im last. Without a sequence blits then equals the new
		// frame count.
		anih.num++;
		BufferedImage[] imgs = new BufferedImage[anih.num];
		for (int i = 0; i < osize; i++) imgs[i] = anih.imgs[i];
		imgs[osize] = im;
		anih.imgs = imgs;

		// "floating" by default
		if (anih.seq == null) anih.blits = anih.num;

		// if need be, extend the rate array
		if (anih.rate != null) extendRate(anih);
	}

	// ***** STREAMING FUNCTION *****

	static void asave(FileOutputStream fos, Anih anih) throws IOException {

		// **** Calculate file size ****

		// "RIFF"
		// rifflength
		// "ACON"
		// [LIST "INFO" INAM artist] (if a name is specified)
		// anih
		// 36
		// anih header
		// rate chunk if not consecutive animation
		// seq chunk if played in a list
		// LIST "fram" icon [icon...]

		// riff chunk

		int fileLength = 52;

		// Each optional chunk adds an 8-byte header plus one dword per entry. rate always holds
		// num entries.
		if (anih.rate != null) {
			fileLength += 8; // rate chunk header
			fileLength += (anih.num * 4); // rate chunk
		}
		if (anih.seq != null) {
			fileLength += 8; // seq chunk header
			fileLength += (anih.seq.length * 4); // seq chunk
		}
		int namesize = 0;
		int artsize = 0;
		// Name and artist are padded to even length, matching the single pad byte from writeText.
		if (anih.name != null) {
			namesize = anih.name.length();
			if (namesize % 2 != 0) namesize++; // pad to even length

			// The two spaces are stored back into anih, so later saves see them too.
			if (anih.artist == null || anih.artist.equals(""))
				anih.artist = "  "; // something must be written
			artsize = anih.artist.length();
			if (artsize % 2 != 0) artsize++;

			// 28 is the LIST tag and size (8) plus the 20 counted below.
			fileLength += (28 + namesize + artsize); // LIST chunk +...
		}

		// Each frame takes 30 bytes (icon tag, size dword and 22-byte header) plus its bitmap. At
		// width 32 that is 30 + 2216 = 2246 bytes.
		int dataSize = getDataSize(anih.wid);
		int framLength = 16 + ((30 + dataSize) * anih.num);
		fileLength += framLength;

		// **** end ****

		fos.write(new byte[]{(byte) 'R', (byte) 'I', (byte) 'F', (byte) 'F'});
		// RIFF's size leaves out the RIFF tag and this size dword.
		fos.write(MSUtils.intToDWord(fileLength - 8));
		fos.write(new byte[]{
				(byte) 'A', (byte) 'C',	(byte) 'O', (byte) 'N'
		});

		if (anih.name != null) {

			// LIST
			// fileSize
			// INFO
			// INAM fileSize name
			// IART fileSize artist

			fos.write(new byte[]{(byte) 'L', (byte) 'I', (byte) 'S', (byte) 'T'});
			// 20 is the INFO tag plus the INAM and IART tags with their size dwords.
			fos.write(MSUtils.intToDWord(20 + namesize + artsize));
			fos.write(new byte[]{
							(byte) 'I', (byte) 'N', (byte) 'F', (byte) 'O'
							,
							(byte) 'I', (byte) 'N', (byte) 'A', (byte) 'M'
					});
					fos.write(MSUtils.intToDWord(namesize));
					writeText(fos, anih.name, namesize);
					fos.write(new byte[]{
							(byte) 'I', (byte) 'A', (byte) 'R', (byte) 'T'});
					fos.write(MSUtils.intToDWord(artsize));
					writeText(fos, anih.artist, artsize);

		}

		// anih chunk
		// 10 dwords, flags = 1, or 3 with a seq chunk
		fos.write(new byte[]{
				(byte) 'a', (byte) 'n', (byte) 'i', (byte) 'h'
		});
		// The header size goes in twice: once as the chunk size, once inside the header.
		fos.write(MSUtils.intToDWord(36));
		fos.write(MSUtils.intToDWord(36));
		fos.write(MSUtils.intToDWord(anih.num));
		fos.write(MSUtils.intToDWord(anih.blits));
		// Four zero dwords, which the reader skips.
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(anih.jiffies));
		fos.write(MSUtils.intToDWord(anih.seq == null? 1: 3));

		// rate chunk
		if (anih.rate != null) {
			fos.write(new byte[]{
					(byte) 'r', (byte) 'a',	(byte) 't', (byte) 'e'});
			fos.write(MSUtils.intToDWord(anih.num * 4));
			for (int i = 0; i < anih.num; i++)
				fos.write(MSUtils.intToDWord(anih.rate[i]));
		}

		// seq chunk
		if (anih.seq != null) {
			fos.write(new byte[]{
					(byte) 's', (byte) 'e', (byte) 'q', 0x20});
			int seqSize = anih.seq.length;
			fos.write(MSUtils.intToDWord(seqSize * 4));
			for (int i = 0; i < seqSize; i++)
				fos.write(MSUtils.intToDWord(anih.seq[i]));
		}

		fos.write(new byte[]{(byte) 'L', (byte) 'I', (byte) 'S', (byte) 'T'});
		// Equals framLength - 12: the fram tag, then 8 + 22 + dataSize per frame.
		fos.write(MSUtils.intToDWord(4 + ((22 + dataSize) * anih.num) + (anih.num * 8)));
		fos.write(new byte[]{
				(byte) 'f', (byte) 'r', (byte) 'a', (byte) 'm'
		});

		// Write frame icons

		byte[] icon = new byte[]{(byte) 'i', (byte) 'c', (byte) 'o', (byte) 'n'};

		// Both buffers are reused for every frame.
		int[] palette = new int[256];
		byte[] picbits = new byte[anih.wid * anih.hgt];

		for (int i = 0; i < anih.num; i++) {
			fos.write(icon);
			saveIt(fos, anih, i, palette, picbits);
		}
	}

	/**
	 * Adds one entry copying the last rate, so a new frame lasts as long as the previous one. rate
	 * must already hold at least one entry.
	 */
	static void extendRate(Anih anih) {
		int osize = anih.rate.length;
		int[] newRate = new int[osize + 1];

		for (int i = 0; i < osize; i++)
			newRate[i] = anih.rate[i];

		newRate[osize] = anih.rate[osize - 1];
		anih.rate = newRate;
	}

	// ***** ICONHEADER AND BITMAP *****

	static int getDataSize(int wid) {
		// Size of one 8-bit icon bitmap: 40-byte header, 1024-byte palette, wid*wid pixels and the
		// AND mask. For 16: 40 + 1024 + 256 + 64 = 1384. Any other width gives 0.
		switch (wid) {
			case 16:
				return 1384;
			case 24:
				return 1736;
			case 32:
				return 2216;
			case 48:
				return 3752;
			case 64:
				return 5672;
		}
		return 0;
	}

	static boolean saveA(File file) {
		BufferedImage im = IconPainter.curr;
		int wid = im.getWidth();
		int hgt = im.getHeight();
		if (!(((wid == 16) || (wid == 24) || (wid == 32) || (wid == 48) ||
				(wid == 64)
		) && wid == hgt
		)) {
			new IPZap("Only ANI images that are 16,24,32,48 or 64 pixels square can be saved");
			return false;
		}

		Anih anih = null;

		// A new file starts a one-frame animation, while an existing file is opened and im
		// appended. This method writes no bytes itself; it hands the result to OpenA marked
		// changed.
		if (!file.exists()) {
			anih = new Anih();
			anih.wid = wid;
			anih.hgt = hgt;
			anih.imgs = new BufferedImage[1];
			anih.imgs[0] = im;
			OpenA.changed = true;
			anih.file = file;
			anih.num = 1;
		}
		else {
			anih = AUtils.tryOpen(file);
			if (anih == null) return false;
			// Only width is compared, since frames are taken as square.
			if (anih.wid != wid) {
				new IPZap("The image is not the same size as the icons in the file");
				return false;
			}
			appendImage(im, anih);
			OpenA.changed = true;
		}

		new OpenA(anih);

		return false;
	}

	static void saveIt(FileOutputStream fos, Anih anih, int iconNo,
								int[] palette, byte[] picbits
	) throws IOException {

		// ****************
		//   ICONHEADER
		// ****************

		int offset = 22;

		// data size plus the 22 byte header

		int nextStart = getDataSize(anih.wid);
		// The size counts the 22-byte header (6-byte directory and one 16-byte entry) plus the
		// bitmap, which starts at offset 22.
		nextStart += 22;

		// IH_CBSIZE
		fos.write(MSUtils.intToDWord(nextStart));

		// IH_SIG
		fos.write(MSUtils.intToWord(0));

		// IH_VER
		fos.write(MSUtils.intToWord(2));

		// IH_TYPE (ICON)
		fos.write(MSUtils.intToWord(1));

		// IH_CX
		fos.write((byte) anih.wid);

		// IH_CY
		fos.write((byte) anih.hgt);

		// IH_CCOLORS

		fos.write(0);

		// IH_RESERVED
		fos.write(0);

		// IH_xHOTSPOT
		fos.write(MSUtils.intToWord(anih.xspot));

		// IH_yHOTSPOT
		fos.write(MSUtils.intToWord(anih.yspot));

		// IH_CBIMAGE
		int bitsize = getDataSize(anih.wid);
		fos.write(MSUtils.intToDWord(bitsize));

		// IH_IMAGEOFFSET
		fos.write(MSUtils.intToDWord(offset));

		BufferedImage im = anih.imgs[iconNo];
		int wid = anih.wid;
		int hgt = anih.hgt;

		// ****************
		//   PIXELS AND MASK
		// ****************

		int bits = 8;
		int paletteSize = 1 << bits;
		int picbitsMax = picbits.length;

		int back = IconPainter.back;
		int colpos = 0;
		int pos = 0;

		int andpos = 0;
		int maxx = 0;
		int totpos = 0;

		// must init element [0] to 0-transparency color
		// since it must always contain zero
		palette[colpos++] = 0;

		// work up how many and bytes we need (padded for each scan)

		int maskLen = 0;

		// Mask rows are padded to 4 bytes. At 16 wide, 2 bytes per row pad to 4, times 16 rows
		// gives 64.
		if (wid == 16)
			maskLen = 64;
		else if (wid == 24)
			maskLen = 96;
		else if (wid == 32)
			maskLen = 128;
		else if (wid == 48)
			maskLen = 384;
		else if (wid == 64)
			maskLen = 512;

		byte[] andBits = new byte[maskLen];

		// Rows go bottom-up, the order bitmaps store them in.
		for (int y = hgt - 1; y >= 0; y--) {
			for (int x = 0; x < wid; x++) {
				int col = im.getRGB(x, y);
				if (col == back) andBits[andpos] |= ISave.getOr(totpos);
				totpos++;

				if (totpos == 8) {
					totpos = 0;
					andpos++;

					// pad and bytes
					switch (hgt) {
						case 16:
							if (++maxx == 2) {
								maxx = 0;
								andpos++;
								andpos++;
							}
							break;
						case 24:
							if (++maxx == 3) {
								maxx = 0;
								andpos++;
							}
							break;
						case 48:
							if (++maxx == 6) {
								maxx = 0;
								andpos++;
								andpos++;
							}
							break;
					}
				}

				// Background pixels take index 0, whose entry is kept at 0, and are marked in the
				// mask above.
				if (col == back) {
					picbits[pos] = 0;
					pos++;
					continue;
				}

				int i;

				for (i = 0; i < colpos; i++) {
					if (palette[i] == col) {
						picbits[pos] = (byte) (i & 0xff);
						break;
					}
				}

				if (i == colpos) {
					// More than 256 distinct colours in one frame aborts the save.
					if (colpos == paletteSize) {
						throw new IOException(
								"Too many colors for an icon");
					}
					palette[colpos] = col;
					picbits[pos] = (byte) (colpos & 0xff);
					colpos++;
				}

				pos++;
			}
		}

		// ****************
		//   BITMAPINFO
		// ****************

		fos.write(MSUtils.intToDWord(40));
		fos.write(MSUtils.intToDWord(wid));
		// The height is doubled to cover both the pixels and the AND mask.
		fos.write(MSUtils.intToDWord(hgt + wid)); // double height
		fos.write(MSUtils.intToWord(1));
		fos.write(MSUtils.intToWord(bits));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));
		fos.write(MSUtils.intToDWord(0));

		// tricky - ColorTable 256 fixed -
		// but we might not have that many :-)
		for (int i = 0; i < paletteSize; i++)
			fos.write(MSUtils.intToDWord(palette[i]));

		// Now write the picture
		fos.write(picbits, 0, picbitsMax);

		// Now write the and-bits mask
		fos.write(andBits, 0, maskLen);
	}

	/**
	 * Writes the low byte of each char, then one zero when alignSize exceeds the length, which
	 * happens for odd lengths padded by the caller.
	 */
	static void writeText(FileOutputStream st, String s, int alignSize)
			throws IOException {
		byte[] bb = new byte[1];
		int len = s.length();
		for (int i = 0; i < len; i++) {
			bb[0] = (byte) s.charAt(i);
			st.write(bb);
		}
		if (alignSize > len) {
			bb[0] = 0;
			st.write(bb);
		}
	}

}
