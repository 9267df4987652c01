package com.zenrovik.icon;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Class for saving icons
 */
class ISave {
    static int ONLY = 1;                                // for a single icon, always the same
    /**
     * firstSave writes this as the data offset, because the only image follows a directory with
     * one entry.
     */
    static int ONLY_OFFSET = 6 + 16;                    // 6 for main header, 16 for entry header
    static int BUF_LEN = 512;                           // copy buffer size
    /**
     * go and setSpot set these before any save, and saveEntry and saveIt read them. One save must
     * finish before the next one changes them.
     */
    static BufferedImage img;                           /* current buffered image */
    static int iwidth, iheight;                         /* current width, height */
    static int xhot, yhot;                              /* for cursors */
    static boolean saveas;                              /* pass thru to Filemanager */
    static int istobe;                                  /* ICON or CURSOR */

    /**
     * Append a new icon to an existing file
     * @param F existing file
     * @param extracts previous records
     * @return boolean true=success
     */
    static boolean appendSave(File F, IData[] extracts) {
        // extracts must hold at least one record in file order. go returns early when there are
        // none.
        int nrecs = extracts.length;
        int sumsize = 0;                // total bytes for icon data
        // The existing image data is taken as one block right after the directory, so its length
        // is the sum of the entry sizes.
        for (int i = 0; i < nrecs; i++)
            sumsize += extracts[i].size;
        try {
            // make a temp file, delete on exit
            File ftmp = File.createTempFile("IPF#", "tmp");
            ftmp.deleteOnExit();

            // write the new file
            FileOutputStream fstmp = new FileOutputStream(ftmp);
            // orig hdr of 6 bytes + 1 entry of 16 bytes
            saveIDir(fstmp, nrecs + 1);

            FileInputStream fis = new FileInputStream(F);   // read existing file
            fis.skip(6);                        // already got ICO header, just need data hdrs
            // The input is moved past the old directory entry by entry, so after the loop it sits
            // at the first image's data.
            int outsize = nrecs * 16;           // bytes of existing entry headers
            for (int i = 0; i < nrecs; i++) {
                // The added directory entry pushes every existing image down by 16 bytes. For
                // example, data at 22 moves to 38.
                extracts[i].offset += 16;       // add room for 1 directory hdr
                writeEntry(fstmp, extracts[i]);         // hdrs have changed
                fis.skip(16);                   // skip for next one
            }
            outsize += 16;                          // entry header for new item
            // The new image goes after all old data. With 2 old entries totalling 2000 bytes its
            // offset is 6 + 48 + 2000 = 2054.
            saveEntry(fstmp, 6 + outsize + sumsize);// hdr for the new one
            byte[] buf = new byte[BUF_LEN];
            copy(buf, fis, fstmp, sumsize);     // the existing data
            // The image bytes are appended last, at exactly the offset written in the new entry.
            if (!saveIt(fstmp)) {               // refused, F stays as it was
                fis.close();
                fstmp.close();
                return (false);
            }
            fis.close();
            fstmp.close();

            // done, so replace the original file
            // The temp file replaces F only after all writes. An IOException before or in the
            // move leaves F as it was.
            Files.move(ftmp.toPath(), F.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {
            new IPZap("Error appending icon : " + e.getMessage());
            return (false);
        }
        return (true);
    }

    /**
     * Copy data with buffer of a given size
     * @param buf byte array used as buffer
     * @param fis file to be read
     * @param fos file to write
     * @param numbytes bytes to copy
     * @exception IOException
     */
    static void copy(byte[] buf, FileInputStream fis, FileOutputStream fos, int numbytes) throws IOException {
        // Zero returns at once, so the remnant step never runs with an empty count.
        if (numbytes == 0)
            return;
        // Whole buffers are moved while more than one buffer is left, then a remnant of
        // 1..buf.length bytes. For example, 1384 bytes with 512 moves 512, 512, 360.
        int n = numbytes;
        int buflen = buf.length;

        while (n > buflen) {
            fis.read(buf);
            fos.write(buf);
            n -= buflen;
        }
        fis.read(buf, 0, n);      // final remnant
        fos.write(buf, 0, n);
    }

    /**
     * Create a new ICO file
     * @param fnew a new file
     * @return boolean true = success
     */
    static boolean firstSave(File fnew) {
        try {
            // Any existing content is replaced by a one-image file: a 6-byte header, one 16-byte
            // entry, then the image at offset 22. It is written to a temp file first, so a refused
            // image leaves an existing file as it was.
            File ftmp = File.createTempFile("IPF#", "tmp");
            ftmp.deleteOnExit();
            FileOutputStream fs = new FileOutputStream(ftmp);
            if (!saveIDir(fs, 1)) {         //  1 entry
                fs.close();
                return (false);
            }
            if (!saveEntry(fs, ONLY_OFFSET)) {
                fs.close();
                return (false);
            }
            if (!saveIt(fs)) {
                fs.close();
                return (false);
            }
            fs.close();
            Files.move(ftmp.toPath(), fnew.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {
            return (false);
        }
        return (true);
    }

    /**
    * Get expected size of icon data after conversion
    * @return int size in bytes of header, colortable, xor and and masks
    */
    static int getDataSize() {
        // Each size is a 40-byte header, 256 four-byte colour entries, one byte per pixel and the
        // padded mask, as saveIt writes them. For 16: 40 + 1024 + 256 + 64 = 1384. For 48: 40 +
        // 1024 + 2304 + 384 = 3752.
        switch (iheight) {
            case 16:
                return (1384);
            case 24:
                return (1736);
            case 32:
                return (2216);
            case 48:
                return (3752);
            case 64:
                return (5672);
            // Zero marks an unsupported height and makes go refuse the image.
            default:
                return (0);
        }
    }

    /**
     * Bitmask for a bit position within a mask byte, most significant first
     * @param j bit position 0..7
     * @return int for bitmask
     */
    static int getOr(int j) {
        // Position 0 is the leftmost pixel of the byte, matching the 0x80-first reading in
        // IUtils.extract. Any j outside 0..7 gives 0.
        int retval = 0;
        switch (j) {
            case 0:
                retval = 128;
                break;                 // x80,1000 0000
            case 1:
                retval = 64;
                break;                  // x40,0100 0000
            case 2:
                retval = 32;
                break;                  // x20,0010 0000
            case 3:
                retval = 16;
                break;                   // x10,0001 0000
            case 4:
                retval = 8;
                break;                     // x8,  0000 1000
            case 5:
                retval = 4;
                break;                     // x4,  0000 0100
            case 6:
                retval = 2;
                break;                     // x2,  0000 0010
            case 7:
                retval = 1;
                break;                     // x1,  0000 0001
        }
        return (retval);
    }

    /**
     * Save a new icon or overlay an existing
     * @param F current file
     * @param istobe icon or cursor
     * @return boolean true=success
     */
    static boolean go(File F, int istobe) {
        // Stored in the static so saveIDir and saveEntry write the right file type.
        ISave.istobe = istobe;
        img = IconPainter.curr;                         // form the buffered image
        iwidth = img.getWidth();
        iheight = img.getHeight();
        // Both tests are needed, because getDataSize looks at the height only.
        if (getDataSize() == 0
                || iwidth != iheight) {
            new IPZap("ICO images must be 16,24,32,48 or 64 pixels square.");
            return (false);
        }

        if (!F.exists())                                // not there yet
            return (firstSave(F));

        IData extracts[] = IUtils.getDirs(F);
        if (extracts == null)                           // not a readable icon file
            return (false);
        int nrecs = extracts.length;                    // # already exist
        if (nrecs == 0)
            return (false);

        // look for identical height and dimensions
        int i;
        // Entries match by width and height only, and the first match wins.
        for (i = 0; i < nrecs; i++) {
            if (isSimilar(extracts[i], img)) {  // replace this one
                break;
            }
        }

        // No entry has this size, so the image is appended as an extra entry.
        if (i == nrecs)                                 // not a duplicate, append it
            return (appendSave(F, extracts));           // tack the new one on

        // Replacing the only image rewrites the whole file as a new one-image file.
        if (nrecs == 1)                                 // first and only
            return (firstSave(F));

        if (!replaceSave(F, i, extracts))               // in the middle of others
            return (false);
        return (true);
    }

    /**
     * Is new image same size as existing one?
     * @param extract existing
     * @param img new
     * @return boolean true if  a match
     */
    static boolean isSimilar(IData extract, BufferedImage img) {
        if (extract.wid == img.getWidth()
                && extract.hgt == img.getHeight())
            return (true);
        return (false);
    }

    /**
     * Replace one of several in the middle of the file
     * @param f current file
     * @param i list position to use
     * @param extracts full list of icon records
     * @return boolean true = success
     */
    static boolean replaceSave(File f, int i, IData[] extracts) {
        // i must be a valid index, and the old image data must lie in directory order with no
        // gaps.
        try {
            // make a temp file, delete on exit
            File ftmp = File.createTempFile("IPF#", "tmp");
            ftmp.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(ftmp);

            // read old file, open new one
            FileInputStream fis = new FileInputStream(f);

            int j;                              // loop counter
            byte[] buf = new byte[BUF_LEN];
            // The header is copied as it is, because the image count does not change.
            copy(buf, fis, fos, 6);             // header

            int nrecs = extracts.length;        // total records
            int size1 = 0;                      // sum of sizes for before
            for (j = 0; j < i; j++) {           // bytes for previous ones
                copy(buf, fis, fos, 16);        // entry
                size1 += extracts[j].size;      // add to total
            }

            // The replaced entry is dropped here and written fresh from the current image below.
            fis.skip(16);                       // skip current old one
            int newsize = getDataSize();        // # bytes for this icon data
            // diff is positive when the new image is larger and negative when smaller. Only the
            // images after position i move.
            int diff = newsize - extracts[i].size;  // pos or neg
            // The offset stays the same, because the images before it keep their sizes.
            saveEntry(fos, extracts[i].offset);    // offset doesnt change

            int size2 = 0;                      // sum of sizes for after
            for (j = i + 1; j < nrecs; j++) {
                extracts[j].offset += diff;     // old offset adjusted for size diff
                writeEntry(fos, extracts[j]);   //  write following entry
                size2 += extracts[j].size;      //  for upcoming copy()
                fis.skip(16);                   // old one not needed
            }

            // All old entries have been skipped, so the input now sits at the first image, and
            // size1 bytes cover the images before i.
            copy(buf, fis, fos, size1);         // copy before icons
            if (!saveIt(fos)) {                 // the new one; refused, f stays as it was
                fis.close();
                fos.close();
                return (false);
            }
            fis.skip(extracts[i].size);         // dont need old icon data
            copy(buf, fis, fos, size2);         // copy after icons
            fis.close();
            fos.close();

            // done, so replace the original file
            Files.move(ftmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {
            new IPZap("Error replacing icon : " + e.getMessage());
            return (false);
        }
        return (true);
    }

    /**
     * write icondirentry for the current image
     * @param fstmp
     * @param offset
     * @return boolean true=success
     */
    static boolean saveEntry(FileOutputStream fstmp, int offset) {
        // This writes the 16-byte entry: width, height, colour count 0, reserved 0, two words,
        // data size, then offset.
        int colbyt = 0;
        int res = 0;
        int planes = 1;                             // planes for icons
        int bitcount = 8;                           // 8 bits per pixel for icons
        // FileManager.CUR is the file type setSpot sets for cursors. For cursors the two words carry
        // the hotspot x and y.
        if (istobe == FileManager.CUR) {            // cursor: hotspot instead
            bitcount = yhot;
            planes = xhot;
        }
        try {
            // write(int) stores only the low byte of the width and height.
            fstmp.write(iwidth);
            fstmp.write(iheight);
            fstmp.write(colbyt);
            fstmp.write(res);
            fstmp.write(MSUtils.intToWord(planes));         // cursors
            fstmp.write(MSUtils.intToWord(bitcount));
            // This must equal the byte count saveIt produces, or later offsets point into the
            // wrong data.
            fstmp.write(MSUtils.intToDWord(getDataSize())); // size of icon data
            fstmp.write(MSUtils.intToDWord(offset));        // ioffset
        }
        catch (IOException e) {
            return (false);
        }
        return (true);
    }

    /**
     * Create an icondir for several icons
     * @param fstmp
     * @param size
     * @return boolean true = success
     */
    static boolean saveIDir(FileOutputStream fstmp, int size) {
        // This writes the 6-byte header: reserved 0, type 1 for icon or 2 for cursor, then the
        // entry count.
        try {
            int itype;
            int zres = 0;
            itype = 1;                                      // icon
            if (istobe == FileManager.CUR)
                itype = 2;                                  // cursor
            fstmp.write(MSUtils.intToWord(zres));
            fstmp.write(MSUtils.intToWord(itype));
            fstmp.write(MSUtils.intToWord(size));
        }
        catch (IOException e) {
            return (false);
        }
        return (true);
    }

    /**
     * Writes the 40-byte header, a 256-entry colour table, one index byte per pixel and the AND
     * mask. The total matches getDataSize.
     */
    static boolean saveIt(FileOutputStream fos) {
        /* define local variable for ease of typing */
        int biSize = 40;
        int biPlanes = 1;                  /* 1, always */
        int biBitCount = 8;               /* 8 bits per pixel */
        int biCompression = 0;             /* BI_RGB */
        int biSizeImage = 0;
        int biXPelsPerMeter = 0;
        int biYPelsPerMeter = 0;
        int biClrUsed = 0;
        int biClrImportant = 0;
        int back = IconPainter.back;               // numeric value of the background
        int biWidth = iwidth;
        int biHeight = iheight;             // this is doubled later by 2
        int ipos = biHeight * biWidth;
        int[] iclrTbl = new int[256];       // clr table
        int itblcnt = 0;                    // # entries used in iclrTbl
        int i, j;                          // loop counters
        int iclr;                          // temp color value
        int maskbyte = 0;                  // current mask byte
        int maskbit = 0;                   // bit within mask byte
        int ii;
        int pix = 0;                       // position in isave
        int k = 0;                          // mask bytes done in current row

        // Index 0 is kept for background pixels, which leaves 255 slots for the image's other
        // colours.
        iclrTbl[0] = 0;                     // black, used for background pixels
        itblcnt++;

        byte[] isave = new byte[ipos];      // the pixels

        int masklen = 0;                   // count bytes of the mask

        // Each mask row takes one bit per pixel, padded to 4 bytes. For 24 wide, 3 bytes pad to 4,
        // and 4 × 24 rows = 96.
        if (biWidth == 16)
            masklen = 64;
        else if (biWidth == 24)
            masklen = 96;
        else if (biWidth == 32)
            masklen = 128;
        else if (biWidth == 48)
            masklen = 384;
        else if (biWidth == 64)
            masklen = 512;

        byte[] imask = new byte[masklen];

        // Rows are stored bottom-up, so the file starts with the last image row.
        for (j = biHeight - 1; j >= 0; j--) {       // backwards

            for (i = 0; i < biWidth; i++) {

                // build mask
                iclr = img.getRGB(i, j);
                // Background pixels get a mask bit set and colour index 0.
                if (iclr == back) {
                    imask[maskbyte] |= getOr(maskbit);    // mask
                }
                maskbit++;                      // currently reading column
                if (maskbit == 8) {             // finished byte
                    maskbit = 0;
                    maskbyte++;
                    // pad each mask row to a 4-byte boundary
                    switch (biHeight) {
                        case 16:
                            k++;
                            if (k == 2) {
                                k = 0;
                                maskbyte++;
                                maskbyte++;
                            }
                            break;
                        case 24:
                            k++;
                            if (k == 3) {
                                k = 0;
                                maskbyte++;
                            }
                            break;
                        case 48:
                            k++;
                            if (k == 6) {
                                k = 0;
                                maskbyte++;
                                maskbyte++;
                            }
                            break;
                        case 32:
                        case 64:
                        default:
                            break;
                    }
                }

                // consider xor
                if (iclr == back)                   // leave with itbl = 0, x00,000000
                    isave[pix] = (byte) 0;
                else {
                    int matching = 0;

                    // The table fills in first-seen order, so indexes follow scan order.
                    for (ii = 0; ii < itblcnt; ii++) {      // look for
                        if (iclrTbl[ii] == iclr) {        //  match, bingo!
                            isave[pix] = (byte) (ii & 255);
                            matching = 1;       // its in table already
                            break;
                        }
                    }
                    if (matching == 0) {        // never found it = add to list
                        // This fails rather than overflowing the byte-sized index.
                        if (itblcnt == 256) {
                            // maybe should quantize instead
                            new IPZap("Too many colors for an icon");
                            return (false);
                        }
                        iclrTbl[itblcnt] = iclr;
                        isave[pix] = (byte) (itblcnt & 255);
                        itblcnt++;
                    }
                }
                pix++;

            }
        }
        // The header height covers both the pixels and the mask, which for a square image is twice
        // the height, e.g. 32 gives 64.
        biHeight = biHeight + biWidth;      // sum of both, with new line x 2
        try {
            fos.write(MSUtils.intToDWord(biSize));
            fos.write(MSUtils.intToDWord(biWidth));
            fos.write(MSUtils.intToDWord(biHeight));

            fos.write(MSUtils.intToWord(biPlanes));
            fos.write(MSUtils.intToWord(biBitCount));
            fos.write(MSUtils.intToDWord(biCompression));
            fos.write(MSUtils.intToDWord(biSizeImage));
            fos.write(MSUtils.intToDWord(biXPelsPerMeter));
            fos.write(MSUtils.intToDWord(biYPelsPerMeter));
            fos.write(MSUtils.intToDWord(biClrUsed));
            fos.write(MSUtils.intToDWord(biClrImportant));

            // color table
            for (ii = 0; ii < 256; ii++) {
                // All 256 entries are written whatever itblcnt is, so the data size stays fixed.
                fos.write(MSUtils.intToDWord(iclrTbl[ii]));
            }

            // write image & mask
            fos.write(isave, 0, ipos);
            fos.write(imask, 0, masklen);
        }

        catch (Exception u) {
            new IPZap( "Error writing file : " + u.getMessage());
            return (false);
        }
        return (true);
    }

    /**
     * Save current cursor specs and invoke SaveFile save routines
     * @param X
     * @param Y
     */
    static void setSpot(int X, int Y) {
        // The hotspot is stored before saveFile so saveEntry can write it into the entry.
        FileManager.filetype = FileManager.CUR; // cursors
        xhot = X;
        yhot = Y;
        FileManager.saveFile(saveas);
    }

    /**
     * Write icondirentry
     * @param fstmp
     * @param extract
     * @exception IOException
     */
    static void writeEntry(FileOutputStream fstmp, IData extract) throws IOException {
        // Used to rewrite an entry that is kept, often with a shifted offset. xspot and yspot go
        // back into the two word fields that getDirs read them from.
        fstmp.write(extract.wid);
        fstmp.write(extract.hgt);
        fstmp.write(extract.colors);
        int res = 0;                                    // ALWAYS
        fstmp.write(res);
        fstmp.write(MSUtils.intToWord(extract.xspot));
        fstmp.write(MSUtils.intToWord(extract.yspot));
        fstmp.write(MSUtils.intToDWord(extract.size));
        fstmp.write(MSUtils.intToDWord(extract.offset));
    }

}
