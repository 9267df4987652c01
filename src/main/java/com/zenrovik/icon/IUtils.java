package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

/**
 * Utility methods for reading icons
 */
class IUtils {

    /**
     * Harvest the rawer bytes representing icon data
     * @param F icon file
     * @param backfill background
     * @return IData array
     */
    static IData[] extract(File F, Color backfill) {
        // Any entry that fails makes the whole call return null, not a partial list.
        IData[] extracts = getDirs(F);      // array icondirs
        if (extracts == null)
            return null;
        int nrecs = extracts.length;        // # icons
        FileInputStream fis = null;         // the open record, closed on every way out
        try {
            int HDRLEN = 40;
            byte[] hdr = new byte[HDRLEN];          // bitmap info header
            int H, W;
            int offset;                             // for skip
            for (int k = 0; k < nrecs; k++) {
                // The file is reopened for each record because skip only moves forward.
                fis = new FileInputStream(F);  		// cant mark
                W = extracts[k].wid;
                H = extracts[k].hgt;
                // One entry of width 34 rejects the whole file.
                if (W == 34)
                    return null;                            // MAC version
                offset = extracts[k].offset;
                fis.skip(offset);                               // offset of icons bitmapinfo header
                fis.read(hdr, 0, HDRLEN);                            // read this much into hdr
                int biBitCount;                                         // 1 2 4 8 16 24 32

                MSUtils.dwordToInt(hdr, 4);                             // header width, not used
                MSUtils.dwordToInt(hdr, 8);                             // header height, not used
                // The bit count sits at offset 14 of the 40-byte header. Only 4 and 8 get past the
                // checks below.
                biBitCount = MSUtils.wordToInt(hdr, 14);                // number of bits per pixel, mono, 16 color or 256
                if (biBitCount == 1) {
                    new IPZap("Monochrome icons not supported");
                    return null;
                }
                if (biBitCount != 4 && biBitCount != 8) {
                    new IPZap("Invalid number of bits for icon resource");
                    return null;
                }

                // get the colormap, # entries depend on bitCount
                int ncolors = 0;
                // A colour count of zero in the directory means a full table, e.g. 1 << 4 = 16
                // entries.
                if (extracts[k].colors > 0)                  // from icondirectory
                    ncolors = extracts[k].colors;
                else
                    ncolors = 1 << biBitCount;
                // Every table colour is made fully opaque.
                int opaque = 255 << 24;

                byte[] tbl = new byte[4];
                int[] itbl = new int[ncolors];        // color table
                int temp;
                for (int i = 0; i < ncolors; i++) {        // the color table
                    fis.read(tbl, 0, 4);                                     // 4 bytes per entry, ignore 4th
                    // Table bytes are read as blue, green, red. The fourth byte is ignored.
                    temp = (tbl[2] & 255) << 16;
                    temp |= (tbl[1] & 255) << 8;
                    temp |= tbl[0] & 255;
                    itbl[i] = (opaque | temp);
                }

                int ipos = W * H;                                          // # pixels
                int[] iResult = new int[ipos];

                int iColrNumb;                                         // color number, read from Icon
                int i, j;                                              // loop counters
                BufferedImage bufim = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
                byte[] bufplace = new byte[1];          // hold 1 unsigned char
                i = 0;
                // Pixel rows are read bottom-up.
                j = H - 1;                              // do backwards, from bottom
                if (biBitCount == 4) {
                    // In each byte the high nibble is the left pixel. A 16x16 image reads 128
                    // bytes.
                    int nbytes = ipos / 2;              // each byte gives two pixels
                    int high;
                    int low;
                    for (int m = 0; m < nbytes; m++) {
                        fis.read(bufplace, 0, 1);              // read 1 unsigned byte
                        high = (bufplace[0] & 240) >> 4;
                        low = bufplace[0] & 15;
                        bufim.setRGB(i, j, itbl[high]);
                        i++;
                        bufim.setRGB(i, j, itbl[low]);
                        i++;
                        if (i == W) {
                            j--;
                            i = 0;
                        }
                    }
                } else {                                // 8 bits, 256 color
                    for (int m = 0; m < ipos; m++) {
                        fis.read(bufplace, 0, 1);              // read 1 unsigned byte
                        iColrNumb = bufplace[0] & 0xFF;
                        bufim.setRGB(i, j, itbl[iColrNumb]);
                        i++;
                        if (i == W) {
                            j--;
                            i = 0;
                        }
                    }
                }

                // and pick up the mask bits
                j = ipos / 8;                       // break up into bytes
                // The mask has one bit per pixel, most significant bit first. ixy counts bytes
                // within a row so the row can be padded out to 4.
                int x0 = 0;
                int y0 = H - 1;                    // do backwards, from bottom
                // Pixels with a set mask bit are painted in backfill.
                int rgb = backfill.getRGB();
                int ixy = 0;                       // counter for mod 4
                int bit, iand;                     // for ANDing masks
                for (int m = 0; m < j; m++) {       // by bytes not pixels
                    if (ixy == 4)
                        ixy = 0;
                    fis.read(bufplace, 0, 1);              // 1 unsigned byte
                    ixy++;
                    bit = bufplace[0];
                    iand = 0x80;
                    for (int n = 0; n < 8; n++) {
                        if ((bit & iand) != 0) {
                            bufim.setRGB(x0, y0, rgb);  // mask
                        }
                        iand >>= 1;
                        x0++;
                        if (x0 == W) {
                            // For example, a 16-pixel row uses 2 mask bytes, then 2 pad bytes are
                            // read and dropped.
                            if (ixy < 4) {              // skip row padding
                                for (int p = ixy; p < 4; p++) {
                                    fis.read(bufplace, 0, 1); // gets ignored
                                    ixy++;
                                }
                            }
                            x0 = 0;
                            y0--;
                        }
                    }
                }
                extracts[k].img = bufim;                // now archive for later
                fis.close();
            }
        }
        catch (Exception e) {
            return null;
        }
        finally {
            try {
                if (fis != null)
                    fis.close();
            }
            catch (Exception e) {
            }
        }
        return extracts;                                    // icondirs, inc BUFFEREDIMAGE
    }

    /**
     * Retrieve the overall Icon file structures
     * @param F
     * @return IData array
     */
    static IData[] getDirs(File F) {
        try (FileInputStream fis = new FileInputStream(F)) {
            // The 6-byte header is followed by one 16-byte entry per image.
            int ZLEN = 6;                   // size of ICOFILE header
            byte zbuf[] = new byte[ZLEN];
            fis.read(zbuf, 0, ZLEN);         // read all hdr into hdr

            // file header is always hex 0000 in first word, uninterpreted, 2nd word hex 0001 or 0002 = icon type
            // possible values are 0x0001 for icons and 0x0002 for cursors.
            int iwtype = MSUtils.wordToInt(zbuf, 2);                           // check for sanity
            // Any type other than icon or cursor makes the file unreadable here.
            if (iwtype != 1 && iwtype != 2)
                return null;
            int iocount = MSUtils.wordToInt(zbuf, 4);           // ICO # items
            IData[] extracts = new IData[iocount];           // array having # icon resources
            int ZLEN2 = 16;                                 // bytes each on main hdr loop
            byte zbuf2[] = new byte[ZLEN2];
            for (int i = 0; i < iocount; i++) {
                extracts[i] = new IData();
                extracts[i].file = F;
                extracts[i].pos = i;
                fis.read(zbuf2, 0, ZLEN2);                      // next icon directory entry
                // The size bytes are unsigned, and 0 stands for 256.
                extracts[i].wid = zbuf2[0] == 0 ? 256 : zbuf2[0] & 0xFF;
                extracts[i].hgt = zbuf2[1] == 0 ? 256 : zbuf2[1] & 0xFF;
                extracts[i].colors = zbuf2[2];
                // These words are planes and bit count for icons and the hotspot for cursors,
                // matching what saveEntry writes.
                extracts[i].xspot = MSUtils.wordToInt(zbuf2, 4);
                extracts[i].yspot = MSUtils.wordToInt(zbuf2, 6);
                extracts[i].size = MSUtils.dwordToInt(zbuf2, 8);
                extracts[i].offset = MSUtils.dwordToInt(zbuf2, 12);
            }
            return extracts;
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Does the icon file contain an icon? get the first one if possible
     * @param F
     * @param c
     * @return Image or null
     */
    static Image getImage(File F, Color c) {
        // Only the first image is returned. An unreadable file gives null.
        IData[] extracts = IUtils.extract(F, c);
        if (extracts != null) {
            return extracts[0].img;
        }
        return null;
    }
}
