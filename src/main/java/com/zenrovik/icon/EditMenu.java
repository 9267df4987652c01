/*
 * Builds the Edit menu. Cut, copy, paste, crop, clip and repeat only put Status into a mode with a
 * prompt, and the drag or click on the grid completes them. Flip and mirror act at once:
 * IconPainter.startAdd runs first, then the change is drawn into IconPainter.curr and refreshAll
 * redraws. The static on() and off() switch the "Set clip area" and "Remove clip area" items
 * between each other as clipping starts or ends.
 */
package com.zenrovik.icon;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class EditMenu extends JMenu implements ActionListener {
    String CLIP = "Set clip area";
    String NOCLIP = "Remove clip area";
    String CUT = "Cut";
    String COPY = "Copy";
    String PASTE = "Paste";
    String CLONE = "Create overlay clone";
    String NORTH = "Mirror top in bottom";
    String WEST = "Mirror left in right";
    String TILE = "Create tile from top left";
    String FLIP_H = "Horizontal flip";
    String FLIP_V = "Vertical flip";
    String CROP = "Crop";
    String REPEAT = "Repeat image section";
    
    /**
     * Static so that on(), off() and other code can enable these items. Paste starts disabled.
     */
    static JMenuItem clip, noclip, paste;

    EditMenu() {
        super("  Edit  ");
        setMnemonic(KeyEvent.VK_E);
        
        add(IPUtils.getMI(CUT, this, KeyEvent.VK_C));
        add(IPUtils.getMI(COPY, this, KeyEvent.VK_Y));
        add(paste = IPUtils.getMI(PASTE, this, KeyEvent.VK_P));
        paste.setEnabled(false);
        add(IPUtils.getMI(CROP, this, KeyEvent.VK_P));
        addSeparator();
        add(clip = IPUtils.getMI(CLIP, this, KeyEvent.VK_A));
        add(noclip = IPUtils.getMI(NOCLIP, this, KeyEvent.VK_V));
        noclip.setEnabled(false);
        addSeparator();
        JMenu sub;
        add(sub = new JMenu("Flip"));
        sub.setMnemonic(KeyEvent.VK_F);
        sub.add(IPUtils.getMI(FLIP_V, this, KeyEvent.VK_V));
        sub.add(IPUtils.getMI(FLIP_H, this, KeyEvent.VK_H));
        add(sub = new JMenu("Mirror"));
        sub.setMnemonic(KeyEvent.VK_M);
        sub.add(IPUtils.getMI(NORTH, this, KeyEvent.VK_N));
        sub.add(IPUtils.getMI(WEST, this, KeyEvent.VK_W));
        sub.add(IPUtils.getMI(TILE, this, KeyEvent.VK_T));
        addSeparator();
        add(IPUtils.getMI(REPEAT, this, KeyEvent.VK_R));
        add(IPUtils.getMI(CLONE, this, KeyEvent.VK_O));
    }
    
    public void actionPerformed(ActionEvent e) {
        // Status is cleared before every command, so a pending mode from an earlier command does
        // not carry over.
        Status.clear();

        String act = e.getActionCommand();
    
        if (act==CLIP) {
            Status.set("Click and drag on grid to define clipping area", Status.CLIP);
        }
        else
        if (act==NOCLIP) {
            // Turns clipping off directly and swaps the enabled states that on() set.
            CrissCross.clip = false;
            CrissCross.handle.repaint();
            noclip.setEnabled(false);
            clip.setEnabled(true);
        }
        else
        if (act==CUT) {
            Status.set("Click and drag on grid to define area to cut", Status.CUT);
        }
        else
        if (act==COPY) {
            Status.set("Click and drag on grid to define area to copy", Status.COPY);
        }
        else
        if (act==PASTE) {
            Status.set("Click on top left hand corner of paste area or drag to define", Status.PASTE);
        }
        else
        if (act==CROP) {
            Status.set("Click and drag on grid to define area to crop", Status.CROP);
        }
        else
        if (act==CLONE) {
            IconPainter.cloneAdd();
        }
        else
        if (act==REPEAT) {
            Status.set("Click and drag on grid to define area to repeat", Status.REPEAT);
        }
        else
        if (act==FLIP_H) {
            IconPainter.startAdd();
            BufferedImage bi = IconPainter.curr;
            Graphics g = bi.createGraphics();
            int w = IconPainter.cols;
            int h = IconPainter.rows;
            // The destination corners are swapped in x, so the copy startAdd left in orig is drawn
            // mirrored left to right.
            g.drawImage(IconPainter.orig, w, 0, 0, h, 0, 0, w, h, null);
            IconPainter.refreshAll();
        }
        else
        if (act==FLIP_V) {
            IconPainter.startAdd();
            BufferedImage bi = IconPainter.curr;
            Graphics g = bi.createGraphics();
            int w = IconPainter.cols;
            int h = IconPainter.rows;
            // The destination y coordinates are swapped, so orig is drawn upside down into curr.
            g.drawImage(IconPainter.orig, 0, h, w, 0, 0, 0, w, h, null);
            IconPainter.refreshAll();
        }
        else {
            // The mirror commands copy from bi onto itself, and they do not use orig.
            IconPainter.startAdd();
            BufferedImage bi = IconPainter.curr;
            Graphics g = bi.createGraphics();
            int w = IconPainter.cols;
            int h = IconPainter.rows;
            int hW = w/2;
            int hH = h/2;
            if (act==NORTH) { // nth
                // The top hH rows are drawn upside down into the bottom rows. With h = 32, rows
                // 0..15 fill rows 16..31. With h = 15, hH is 7, rows 0..6 fill rows 8..14, and row
                // 7 stays as it was.
                g.drawImage(bi, 0, h, w, h-hH, 0, 0, w, hH, null);
            }
            else
            if (act==WEST) { // west
                // The left hW columns are drawn mirrored into the right side, with the same
                // rounding as the top-to-bottom mirror.
                g.drawImage(bi, w, 0, w-hW, h, 0, 0, hW, h, null);
            }
            else
            if (act==TILE) { // tile
                // The top-left quarter is copied three times: mirrored left to right into the top
                // right, upside down into the bottom left, and flipped both ways into the bottom
                // right.
                g.drawImage(bi, w, 0, w-hW, hH, 0, 0, hW, hH, null);
                g.drawImage(bi, 0, h, hW, h-hH, 0, 0, hW, hH, null);
                g.drawImage(bi, w, h, w-hW, h-hH, 0, 0, hW, hH, null);
            }
            IconPainter.refreshAll();
        }
    }
    
    /**
     * Restores the menu to its no-clip state and clears CrissCross.clip. Unlike the "Remove clip
     * area" command, it does not repaint.
     */
    static void off() {
        clip.setEnabled(true);
        noclip.setEnabled(false);
        CrissCross.clip = false;
    }
    
    static void on() {
        clip.setEnabled(false);
        noclip.setEnabled(true);
    }
}
