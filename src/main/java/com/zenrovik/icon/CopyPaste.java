/*
 * Runs cut, copy, paste, tiling and crop on the current image, keeping the clipboard in the static
 * bi. Selections arrive as a corner plus wd and ht that count inclusively, so the area used is
 * wd+1 by ht+1 pixels. Paste draws into the transparent overlay and shows it with
 * IPLib.paintTransImg, while cut, repeat and crop call IconPainter.startAdd and then write
 * straight into IconPainter.curr.
 */
package com.zenrovik.icon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

class CopyPaste
{
    /**
     * Null until the first copy, cut or repeat; paste returns without drawing while it is null.
     */
    static BufferedImage bi;
    
    static void apply (int x, int y, int wd, int ht, int act)
    {
        switch (act)
        {
            case Status.CUT :
            case Status.COPY :
                Status.clear();
                // A zero width or height copies nothing and keeps the old clipboard.
                if (wd != 0 && ht != 0) {
                    // For example, x = 2 and wd = 3 copies columns 2 through 5, four pixels wide.
                    bi = new BufferedImage (wd+1, ht+1, BufferedImage.TYPE_INT_ARGB);
                    bi.createGraphics().drawImage (IconPainter.curr, 
                        0,0,wd+1,ht+1, x,y,x+wd+1,y+ht+1, null);
                    if (act == Status.CUT) {
                        IconPainter.startAdd();
                        Graphics g = IconPainter.curr.createGraphics();
                        g.setColor (IconPainter.backcol);
                        g.fillRect (x,y,wd+1,ht+1);
                        IconPainter.refreshAll();
                    }
                    else Grid.handle.repaint();
                    EditMenu.paste.setEnabled(true);
                }
                break;
            case Status.PASTE :   // paste, stretched into the selection or at the click point
                // A zero-size selection means a click, so the clipboard is pasted at its own size
                // at that point.
                if (wd == 0 || ht == 0) {
                    clickPaste (x,y);
                    return;
                }
                if (bi == null) return;
                pasteInit();
                Graphics2D g2d = IconPainter.transimg.createGraphics();
                // The clipboard is stretched to fill the selected box.
                g2d.drawImage (bi, x,y, x+wd+1,y+ht+1,0,0, 
                    bi.getWidth(), bi.getHeight(), null);
                IPLib.paintTransImg();
                break;
            case Status.REPEAT :   // repeat the selection as a tile over the whole image
                Status.clear();
                // Tiling also replaces the clipboard, in opaque RGB. The steps are wd+1 and ht+1,
                // e.g. 16 columns with wd = 3 place tiles at 0, 4, 8 and 12.
                bi = new BufferedImage (wd+1, ht+1, BufferedImage.TYPE_INT_RGB);
                bi.createGraphics().drawImage (IconPainter.curr, 
                    0,0,wd+1,ht+1, x,y,x+wd+1,y+ht+1, null);
                IconPainter.startAdd();
                Graphics g = IconPainter.curr.createGraphics();
                int rs = IconPainter.rows;
                int cs = IconPainter.cols;
                for (int j=0; j<rs; j += ht+1)
                for (int i=0; i<cs; i += wd+1)
                   g.drawImage (bi, i,j,null);
                IconPainter.refreshAll();
                EditMenu.paste.setEnabled(true);
                break;
            default:
                break;
        }
    }
    static void clickPaste (int x, int y) {
        pasteInit();
        IconPainter.transimg.createGraphics().drawImage (bi, x, y, null);
        IPLib.paintTransImg();
    }
    static void crop (int x, int y, int wd, int ht) {
        Status.clear();
        if (wd == 0 || ht == 0) return;
        IconPainter.startAdd();
        Graphics g = IconPainter.curr.createGraphics();
        g.setColor (IconPainter.backcol);
        int w = IconPainter.cols;
        int h = IconPainter.rows;
        // Paints the background above, left of, below and right of the selection; overlapping or
        // oversized fills are harmless because drawing is clipped.
        g.fillRect(0,0,w, y);
        g.fillRect(0,0,x, h);
        g.fillRect (x,y+ht+1,w,h);
        g.fillRect (x+wd+1,y,w,h);
        IconPainter.refreshAll();
        
    }
    static void pasteInit() {
        IconPainter.startAdd();
        Status.clear();
        // Changes the clipboard's pixels in place, so background-coloured pixels stay transparent
        // in later pastes. Both clipboard image types store int data, which this cast needs.
        int[] data = 
            ((DataBufferInt)bi.getRaster().getDataBuffer()).getData();
        int len = data.length;
        final int trans = IconPainter.backtrans.getRGB();
        final int back = IconPainter.back;
        for (int i=0; i < len; i++)
            if (data[i] == back) data[i] = trans;
    }
}
