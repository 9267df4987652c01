package com.zenrovik.icon;

import java.util.HashMap;

/**
 * The LZW string table: each code stands for a prefix code followed by one pixel.
 */
class STab {
    HashMap<Integer, Short> codes = new HashMap<>();
    int next;

    /**
     * Codes below 2^pixelBits are the single pixels, the next two are the clear and end codes.
     */
    void ClearTable(int pixelBits) {
        codes.clear();
        next = (1 << pixelBits) + 2;
    }

    /**
     * The code of prefix followed by c, or -1; with prefix -1 the code of the pixel c alone.
     */
    short FindCharString(short prefix, byte c) {
        if (prefix == -1)
            return (short)(c & 0xff);
        Short code = codes.get(prefix << 8 | c & 0xff);
        return code == null ? -1 : code;
    }

    /**
     * Returns the new code; once all 4096 codes are used nothing is added and 4096 is returned.
     */
    int AddCharString(short prefix, byte c) {
        if (next > 4095)
            return next;
        codes.put(prefix << 8 | c & 0xff, (short)next);
        return next++;
    }
}
