package com.zenrovik.icon;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The GIF logical screen descriptor, announcing a global colour table of numColors entries.
 */
class SDes {
    short width;
    short height;
    // global table present, colour resolution 8 bits, unsorted, table size 2^(bits+1)
    byte flags;
    byte back = 0;
    byte aspect = 0;

    SDes(short width, short height, int numColors) {
        this.width = width;
        this.height = height;
        flags = (byte)(0x80 | 0x70 | (BLib.BitsNeeded(numColors) - 1));
    }

    void Write(OutputStream out) throws IOException {
        BLib.WriteWord(out, width);
        BLib.WriteWord(out, height);
        out.write(flags);
        out.write(back);
        out.write(aspect);
    }
}
