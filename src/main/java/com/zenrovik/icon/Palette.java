package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * The 44 colour boxes of the main window, with the current and second colours and the texture.
 * Built in the static initializer, so handle and boxes exist before Bar and SysProps.setProps use
 * them.
 */
class Palette extends JPanel implements ActionListener {
    static Palette handle;
    static SwingColorButton[] boxes = new SwingColorButton[44];
    static int currcolor, targcol = Color.black.getRGB();
    static boolean usetexture;
    static BufferedImage texture;

    static {
        handle = new Palette();
    }

    Palette() {
        setLayout(new GridLayout(2, 22));
        Dimension d = new Dimension(16, 16);
        for (int i = 0; i < 44; i++)
            add(boxes[i] = new SwingColorButton(this, d));
    }

    /**
     * A click acts on the pending Status action. Any action but the four palette ones takes the
     * box as the current colour and leaves the status, so a chosen drawing tool stays chosen.
     */
    public void actionPerformed(ActionEvent ae) {
        SwingColorButton box = (SwingColorButton) ae.getSource();
        switch (Status.action) {
        case Status.REPLACE:
            box.setBackground(new Color(currcolor));
            break;
        case Status.CHOOSE_SECOND:
            targcol = box.getBackground().getRGB();
            InfoBar.set();
            break;
        case Status.SECOND_REPLACE:
            box.setBackground(new Color(targcol));
            break;
        case Status.BACK_PALETTE:
            IconPainter.resetBack(box.getBackground());
            break;
        default:
            setCurrent(box.getBackground().getRGB());
            return;
        }
        Status.clear();
    }

    /**
     * Defaults: a row of greys from white to black, then eleven hues bright, dark and pale.
     */
    static void setColors() {
        for (int i = 0; i < 11; i++) {
            int v = 255 - i * 255 / 10;
            float h = i / 11f;
            boxes[i].setBackground(new Color(v, v, v));
            boxes[i + 11].setBackground(Color.getHSBColor(h, 1f, 1f));
            boxes[i + 22].setBackground(Color.getHSBColor(h, 1f, .5f));
            boxes[i + 33].setBackground(Color.getHSBColor(h, .4f, 1f));
        }
    }

    static void setCurrent(int col) {
        currcolor = col;
        InfoBar.set();
        ShadeBar.handle.repaint();
    }

    static void setTexture(BufferedImage bi) {
        texture = bi;
        usetexture = true;
        InfoBar.setImage(bi);
    }

    static void useOriginal() {
        usetexture = false;
        InfoBar.setImage(null);
    }
}
