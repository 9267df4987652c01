package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.util.Hashtable;

/**
 * Opens XPM files
 */
class XPMUtils
{
    /**
     * pos and len form the read cursor that getLine uses. getImage resets them for each file.
     */
    static int pos, len;
    /**
     * table maps lowercase color names to Color. colors maps pixel tokens to ARGB ints for the
     * file being read. Both are kept between calls.
     */
    static Hashtable table, colors;
    static int capacity; 
    static Integer backcol;
    /**
     * getRGB compares NONE by reference. Colors read from the name file are separate objects, so a
     * real black entry is never taken for "none".
     */
    static Color NONE = new Color(0, 0, 0);  // for translucency
    /**
     * This is the range of a 16-bit channel. v*256/SCALE reduces it to 8 bits, for example 0xFFFF
     * becomes 255 and 0x8000 becomes 128.
     */
    static final int SCALE = 65536;
    static int hotx, hoty;


    /**
     * Read XPM files and try to decode - will get most, not all
     */
    static Image getImage(File file, Color backCol)
    {
        if (!setUpTable())
            return null;

        backcol = new Integer(backCol.getRGB());

        String all = IPUtils.getAnyFileAsString(file);
        if (all == null)
            return null;
        len = all.length();
        pos = 0;

        // first real entry - get pixel data
        // width, height, ncolors, char_per_pixel
        String line = getLine(all);
        if (line == null)
            return null;

        int slen = line.length();
        // The header must hold four space-separated numbers, so a very short line is rejected.
        if (slen < 6)
            return null;

        Parser.init(slen);
        int wide = Integer.parseInt(Parser.nextToken(line));
        int tall = Integer.parseInt(Parser.nextToken(line));
        int ncolors = Integer.parseInt(Parser.nextToken(line));

        // The table is reused. The capacity only sets the initial size, and it grows by 256 when a
        // file declares more colors.
        if (colors == null)
        {
            capacity = ncolors + 128;
            colors = new Hashtable(capacity);
        }
        else if (ncolors > capacity)
        {
            capacity += 256;
            colors = new Hashtable(capacity);
        }
        else
            colors.clear();

        // colors - - - - - - - - - - - - - - - - - - - - - - -
        int cpp = Integer.parseInt(Parser.nextToken(line));

        String shotx = Parser.nextToken(line);
        if (shotx != null)  // looks for spot data
        {
            hotx = Integer.parseInt(shotx);
            hoty = Integer.parseInt(Parser.nextToken(line));
        }
        else
            hotx = -1;  // can be zero

        Integer c;

        for(int i = 0; i < ncolors; i++)
        {
            line = getLine(all);

            // try the color key, then the mono key, else use the background
            c = getRGB(line, cpp, 'c');
            if (c == null)
            {
                c = getRGB(line, cpp, 'm');
                if (c == null)
                    c = backcol;
            }
            // The key is the first cpp characters of the color line, which is the pixel token.
            colors.put(line.substring(0, cpp), c);
        }

        // pixels - - - - - - - - - - - - - - - - - - - - - - -
        int[] pxs = new int[tall*wide];
        String ps;
        int strPos, pxpos = 0;

        for(int i = 0; i < tall; i++)
        {
            line = getLine(all);
            strPos = 0;
            for(int j = 0; j < wide; j++)
            {
                ps = line.substring(strPos, strPos+cpp);
                // A token that is not in colors makes get return null, and the unboxing then
                // throws.
                pxs[pxpos] = ((Integer)colors.get(ps)).intValue();
                strPos += cpp;
                pxpos++;
            }
        }

        // The ints are used as ARGB with the default color model, with one row of wide pixels per
        // scan line.
        ImageProducer ip = new MemoryImageSource(wide, tall, pxs, 0, wide);
        return Bar.handle.createImage(ip);
    }


    /**
     * Returns the text of the next double-quoted string, without its quotes. Block comments
     * outside strings are skipped. pos is left after the closing quote. Returns null when no
     * further string is found.
     */
    static String getLine(String data)
    {
        char c;
        int q = -1;
        while(pos < len)
        {
            c = data.charAt(pos++);

            // skip comments outside quoted strings
            if (c == '/' && q == -1)
            {
                if (data.charAt(pos) == '*')
                {
                    while(true)
                    {
                        pos++;
                        if (data.charAt(pos) == '*' && data.charAt(pos+1) == '/')
                            break;
                    }
                    pos++;
                    c = ' ';
                }
            }
   
            if (c == '"')
            {
                if (q > -1)
                   return data.substring(q, pos - 1);  // stops before quote

                q = pos;
            }
        }
        return null;
    }


    /**
     *
     * @param line is the XPM color token (cpp may be > 1)
     * @param start is the starting point for color value info
     * @param key is "m" for mono, or "c" for chroma (color)
     *
     * A key must be 'c', 'm', 's', or 'g' for color, mono, symbol, or gradient
     *
     */
    static Integer getRGB(String line, int start, char key)
    {
        int qpos;
        Integer r, g, bl;
        Color color;
        String name;

        int  p = start;
        int llen = line.length() - 2;

        while(true)
        {
            if (line.charAt(p) == key
                 && (line.charAt(p-1) == ' ' || line.charAt(p-1) == '\t')
                   && (line.charAt(p+1) == ' ' || line.charAt(p+1) == '\t'))
            {
                p += 2;
                if (line.charAt(p) == '#')
                {
                    p++;  // advance past '#'

                    // what is the value next to '#' ?
                    qpos = line.indexOf(' ', p);
                    if (qpos == -1)
                        qpos = llen;

                    // Eight or more characters before the next space are read as four hex digits
                    // per channel, for example "#FFFF00000000". Shorter values are read as two
                    // digits per channel.
                    if (p < qpos - 8)  // 16 bit per channel hex value
                    {
                        // Integer.decode needs "0x" to read hex
                        r = Integer.decode(new StringBuffer("0x").append(
                                line.substring(p, p += 4)).toString());
                        g = Integer.decode(new StringBuffer("0x").append(
                                line.substring(p, p += 4)).toString());
                        bl = (p == llen-2)
                                ? Integer.decode(new StringBuffer("0x").append(
                                      line.substring(p)).toString())
                                : Integer.decode(new StringBuffer("0x").append(
                                      line.substring(p, p + 4)).toString());

                        // convert 16 bit color to Java 8 bit color
                        return new Integer(
                            new Color(
                                r.intValue()*0x100 / SCALE,
                                g.intValue()*0x100 / SCALE,
                                bl.intValue()*0x100 / SCALE).
                                    getRGB());
                    }
                    else
                    {
                        r = Integer.decode(new StringBuffer("0x").append(
                                line.substring(p, p += 2)).toString());
                        g = Integer.decode(new StringBuffer("0x").append(
                                line.substring(p, p += 2)).toString());
                        bl = (p == llen)
                                ? Integer.decode(new StringBuffer("0x").append(
                                      line.substring(p)).toString())
                                : Integer.decode(new StringBuffer("0x").append(
                                      line.substring(p, p + 2)).toString());
                        return new Integer(
                            new Color(r.intValue(), g.intValue(), bl.intValue()).getRGB());
                    }
                }
                // named color
                else
                {
                    // The name runs to the next key or the end of the line, lowercased to match the
                    // keys in table. "none" and names that are not in the table both give the
                    // background color.
                    name = line.substring(p).toLowerCase().split("[ \t]+(c|m|s|g|g4)[ \t]")[0];
                    color = (Color)table.get(name);
                    if (color == NONE)
                        return backcol;
                    else if (color == null)
                        return backcol;
                    else
                        return new Integer(color.getRGB());
                }
            }
            else if (++p == llen)  // end of line
                break;
        }
        // A null result lets getImage try the mono key and then fall back to the background.
        return null;  // key not found
    }


    /**
     * Loads the color name table once.
     */
    static boolean setUpTable()
    {
        // Loads only once. Records are red, green, blue, then a name. "none" is added as the NONE
        // sentinel.
        if (table != null) return true;

        String uniq = IPUtils.getFileAsString("images/colorslc.text");
        if (uniq == null) return false;
        Parser.init(uniq.length());

        table = new Hashtable(1000);

        String r;
        Color col;
        while((r = Parser.nextToken(uniq)) != null)
        {
            col = new Color(Integer.parseInt(r),
                            Integer.parseInt(Parser.nextToken(uniq)),
                            Integer.parseInt(Parser.nextToken(uniq)));
            table.put(
                Parser.nextLineEnd(uniq), col);
        }
        table.put("none", NONE);

        return true;
    }
}
