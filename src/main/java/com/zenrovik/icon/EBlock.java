/*
 * Writes a GIF Graphic Control Extension: the separator byte, label 0xF9, block size 4, the flags
 * byte, a two-byte delay, the transparent colour index, and a zero terminator. Flags value 1 sets
 * the transparent-colour bit. A negative index clears it, but the index byte is still written, so
 * -1 goes out as 0xFF and decoders ignore it.
 */
package com.zenrovik.icon;

import java.io.IOException;
import java.io.OutputStream;

class EBlock {
    byte id = (byte)0xf9;
    byte bsize = 4;
    byte term = 0;
    byte flags = 1;
    short delay = 0;
    char sep;
    int idx;

    EBlock(int index, char separator) {
        sep = separator;
        idx = index;
        if (index < 0) flags = 0; // no transparent colour
    }

    void write(OutputStream out) throws IOException {
        out.write((byte)sep);
        out.write(id);
        out.write(bsize);
        out.write(flags);
        BLib.WriteWord(out, delay);
        out.write((byte)idx);
        out.write(term);
    }
}
