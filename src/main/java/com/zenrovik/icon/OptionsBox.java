package com.zenrovik.icon;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;

/**
 * The drawing options, all static: OptionCombo sets them, IPLib and Bar draw with them and
 * SysProps saves and restores them.
 */
class OptionsBox {
    /**
     * shadow is 0 for none, otherwise the side it falls to, numbered as filldirec: 1 up, 2
     * up-right, 3 right, 4 down-right, 5 down, 6 down-left, 7 left, 8 up-left. offset is its
     * distance in pixels.
     */
    static int shadow, offset = 2;
    // Steps along x and y for each shadow direction.
    static final int[] DX = {0, 0, 1, 1, 1, 0, -1, -1, -1};
    static final int[] DY = {0, -1, -1, 0, 1, 1, 1, 0, -1};
    /** 0 antialiases, any other value does not. */
    static int antialias;
    /** 0 no gradient; 1 to 8 the direction from current to second color, 1 bottom to top. */
    static int filldirec;
    /** 1 is opaque. */
    static float opacity = 1.0f;
    /** Line width, BasicStroke cap and join, and an index into DASHES (0 solid). */
    static int stroke = 1, end = BasicStroke.CAP_SQUARE, join = BasicStroke.JOIN_MITER, dash;
    /** Dash lengths in line widths; every gap is two line widths, so square caps leave one. */
    static final int[] DASHES = {0, 1, 3, 6};
    static int fsize = 12;
    static Dimension DIM = new Dimension(72, 15);

    static int transx(int x) {
        return x + DX[shadow]*offset;
    }

    static int transy(int y) {
        return y + DY[shadow]*offset;
    }

    static BasicStroke getBasicStroke() {
        if (dash == 0) return new BasicStroke(stroke, end, join);
        return new BasicStroke(stroke, end, join, 10.0f,
            new float[] {DASHES[dash]*stroke, 2*stroke}, 0);
    }

    static Font getCurrentFont() {
        return FontBox.getCurrFont().deriveFont((float)fsize);
    }
}
