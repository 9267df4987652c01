package com.zenrovik.icon;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The GIF image descriptor when the separator is ',', or only the separator (the ';' trailer).
 */
class IDes {
    short left = 0;
    short top = 0;
    short width;
    short height;
    byte flags = 0;
    char sep;

    IDes(short width, short height, char separator) {
        this.width = width;
        this.height = height;
        sep = separator;
    }

    void Write(OutputStream out) throws IOException {
        out.write((byte)sep);
        if (sep != ',')
            return;
        BLib.WriteWord(out, left);
        BLib.WriteWord(out, top);
        BLib.WriteWord(out, width);
        BLib.WriteWord(out, height);
        out.write(flags);
    }
}
