/*
 * Writes the current icon image as XPM text. saveIt gathers each distinct ARGB pixel value into
 * colors, sizes the tokens with getCharNum and gives each color a token from getToken. It then
 * writes the header, the color table and one quoted string per pixel row into the shared buffer
 * sb, and saves it. The background color, when present, gets an all-space token and the value
 * None. setSpot stores a hotspot and marks the file type so the header gains two extra values.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * XPM file maker
 */
class XPMCreator
{
    // characters used to build the per-color pixel tokens
    static final String TOKENS
        = ".,'+!@#$%&*<>?:;[]{}()/~=-_^0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * colors maps each pixel's ARGB Integer to its token and is cleared on every save; lookup maps
     * RGB Integers to color names and is loaded once.
     */
    static Hashtable colors, lookup;
    /**
     * Number of token characters, 90, so one character covers up to 90 colors and two cover up to
     * 8100.
     */
    static int radix = TOKENS.length();
    static int nxt, nxtlen, xhot, yhot;
    static boolean saveas;

    /**
     * sb is created in saveIt and holds the whole XPM text, so appendHex only works during a save;
     * sb2 is scratch space for getToken.
     */
    static StringBuffer sb, sb2 = new StringBuffer(5);


    /**
     * Appends six hex digits, red then green then blue; any alpha bits in val are dropped.
     */
    static void appendHex(Integer val)
    {
        Color c = new Color(val.intValue());
        sb.append(getHex(c.getRed()));
        sb.append(getHex(c.getGreen()));
        sb.append(getHex(c.getBlue()));
    }

    /**
     * No token character is a space, so this background token never clashes with a generated one.
     */
    static String getBackToken(int charnum)
    {
        if (charnum == 1) return " ";
        String str = " ";
        for(int i = 1; i < charnum; i++)
            str = new StringBuffer(str).append(" ").toString();
        return str;
    }

    static int getCharNum(int colcnt)
    {
        int charnum = 1, cnt = 1;
        // For example, 90 colors need one character, while 91 need two, since 8100 is not below
        // 91.
        while((cnt *= radix) < colcnt) { charnum++; }
        return charnum;
    }

    static String getHex(int i)
    {
        String s = Integer.toHexString(i);
        if (s.length() == 1)
            s = new StringBuffer("0").append(s).toString();
        return s;
    }

    static String getToken(int cnt, int charnum)
    {
        // single character value
        if (charnum == 1)
            return new Character(TOKENS.charAt(cnt)).toString();

        // multi character value

        sb2.setLength(0);
        // cnt is written as a fixed-width base-90 number whose zero digit is '.', starting from
        // the weight of the leftmost digit, so with two characters 5 gives ".@" and 95 gives ",@".
        int targ = 1;
        for(int j = 1; j < charnum; j++)
            targ *= radix;
        int dig, i = cnt;
        for(int j = 0; j < charnum; j++)
        {
            dig = i / targ;
            sb2.append(TOKENS.charAt(dig));
            if (dig > 0)
                i %= targ;
            targ /= radix;
        }
        return sb2.toString();
    }


    static boolean loadLookup()
    {
        if (lookup != null)
            return true;

        String uniq = IPUtils.getFileAsString("images/unique.text");
        if (uniq == null)
            return false;
        Parser.init(uniq.length());
        lookup = new Hashtable(6*100);  // inexact

        String r;
        Color col;
        while((r = Parser.nextToken(uniq)) != null)
        {
            col = new Color(Integer.parseInt(r),
                            Integer.parseInt(Parser.nextToken(uniq)),
                            Integer.parseInt(Parser.nextToken(uniq)));
            // Color(r, g, b) has full alpha, so only fully opaque pixels can match a name later.
            lookup.put(new Integer(col.getRGB()), Parser.nextLineEnd(uniq));
        }
        return true;
    }


    static boolean saveIt(File file, int filetype)
    {
        boolean useColorNames = false;

        // write color names from the lookup table where available
        if (DisplayMenu.xpm.getState() == 1)
        {
            useColorNames = true;
            if (!loadLookup())
            {
                new IPZap("Unable to load color name lookup table");
                return false;
            }
        }

        BufferedImage bufIm = IconPainter.curr;
        int wide = bufIm.getWidth();
        int tall = bufIm.getHeight();

        Integer htback = new Integer(IconPainter.back);

        String fname = file.getName();

        // A leading dot is kept, and spaces become '$', since the name becomes the C array name.
        int lastDot = fname.lastIndexOf(".");
        if (lastDot > 0)
            fname = fname.substring(0, lastDot);
        fname = fname.replace(' ', '$');
        if (sb == null)
            sb = new StringBuffer(2048);
        else
            sb.setLength(0);

        sb.append("/* XPM */\n");
        sb.append("static char * ").append(fname).append("_xpm[] = {\n/* width height ")
          .append("ncolors chars_per_pixel */\n");

        /*
         * create hashtable of color (as RGB) and token
         * the number of keys (colors in hashtable) tells how many
         * colors there are, which in turn is used to define
         * number of "chars_per_pixel".
         */

        if (colors == null)
            colors = new Hashtable(2048);
        else
            colors.clear();

        int coltot = 0;
        Integer curint;

        for(int y = 0; y < tall; y++)
        {
            for(int x = 0; x < wide; x++)
            {
                curint = new Integer(bufIm.getRGB(x, y));
                // coltot includes the background, so it sets both the header's ncolors and
                // charnum.
                if (!colors.containsKey(curint))
                {
                    colors.put(curint, IPUtils.EMPTY);
                    coltot++;
                }
            }
        }

        int charnum = getCharNum(coltot);

        sb.append("\"").append(wide).append(" ").append(tall).append(" ")
            .append(coltot).append(" ").append(charnum);

        // setSpot sets filetype XPM_HOT, which adds the hotspot x and y as the fifth and sixth header
        // values.
        if (filetype == FileManager.XPM_HOT)  // cursor spot marker
            sb.append(" ").append(xhot).append(" ").append(yhot);

        sb.append("\",\n/* colors */");

        boolean exists = false;
        String backtoken = " ";

        // write back color first as "None" - - - - - - - - - - - - -
        if (colors.containsKey(htback))
        {
            // Removed so the loop below gives the background no generated token; it is put back
            // after the loop with the space token so pixel rows can look it up.
            colors.remove(htback);  // no token
            exists = true;
            sb.append("\n\"");
            backtoken = getBackToken(charnum);
            sb.append(backtoken).append("\tc None\",");
        }

        // write colors for remaining - - - - - - - - - - - - - - - -
        Integer val;
        // Tokens follow the Hashtable's enumeration order, numbered from 0.
        int cnt = 0;
        Enumeration enums = colors.keys();
        while(enums.hasMoreElements())
        {
            val = (Integer)enums.nextElement();
            sb.append("\n\"");
            String token = getToken(cnt, charnum);
            sb.append(token);
            colors.put(val, token);  // replace IPUtils.EMPTY
            cnt++;
            sb.append("\tc ");
            if (useColorNames)
            {
                if (lookup.containsKey(val))
                {
                    sb.append((String)lookup.get(val));
                }
                else
                {
                    sb.append('#');
                    appendHex(val);
                }
            }
            else
            {
                sb.append('#');
                appendHex(val);
            }
            sb.append("\",");
        }
        if (exists)
            colors.put(htback, backtoken);  // replace out of order

        // write pixel data - - - - - - - - - - - - - - - - - - - -
        sb.append("\n/* pixels */");
        int cntx = 0;
        for(int y = 0; y < tall; y++)
        {
            sb.append("\n\"");
            for(int x = 0; x < wide; x++)
                sb.append((String)colors.get(new Integer(bufIm.getRGB(x, y))));
            sb.append("\",");
        }

        // change last comma to "};"
        int slen = sb.length();
        // Drops the trailing comma of the last pixel row before the closing brace.
        sb.setLength(slen - 1);
        sb.append("};\n");

        IPUtils.writeFileAsString(file, sb.toString());
        return true;
    }


    /**
     * Records the cursor hotspot and marks the file as type XPM_HOT before saving it.
     */
    static void setSpot(int x, int y)
    {
        // Set before saveFile, since saveIt adds xhot and yhot to the header only for XPM_HOT.
        FileManager.filetype = FileManager.XPM_HOT;

        xhot = x;
        yhot = y;

        FileManager.saveFile(saveas);
    }
}
