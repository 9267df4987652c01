/*
 * A flat color swatch button that paints its background color, or an image scaled over it, inside
 * a 3D frame that is raised or sunk as the pointer moves. Its tooltip reports the color's RGB
 * values, prefixed by name when one is given. setImage replaces that tooltip while an image is
 * shown. Mouse events set the frame state here before normal JButton handling runs.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

public class SwingColorButton extends JButton {
    /**
     * Painting uses this fixed size, not the button's actual bounds.
     */
    Dimension prefdim;
    /**
     * True draws the frame raised; it is set on enter and release and cleared on press and exit.
     */
    boolean up;

    String name;
    BufferedImage bi; // drawn over the background when set

    public SwingColorButton(ActionListener listen, Dimension pref) {
        this(listen, pref, null);
    }

    public SwingColorButton(ActionListener listen, Dimension pref, String name) {
        // Makes processMouseEvent receive mouse events even when no mouse listener is registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        prefdim = pref;
        setPreferredSize(pref);
        addActionListener(listen);
        setBorderPainted(false);
        this.name = name;
    }

    public void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, prefdim.width, prefdim.height);
        if (bi != null)
            g.drawImage(bi, 0, 0, prefdim.width, prefdim.height, null);
        g.setColor(Color.lightGray);
        // Width and height minus one keep the frame's right and bottom edges inside the filled
        // area.
        g.draw3DRect(0, 0, prefdim.width - 1, prefdim.height - 1, up);
    }

    public void processMouseEvent(MouseEvent evt) {
        switch (evt.getID()) {

        case MouseEvent.MOUSE_PRESSED:
            up = false;
            repaint();
            break;

        case MouseEvent.MOUSE_RELEASED:
            up = true;
            repaint();
            // A release outside the button skips super, so no action fires when a press is dragged
            // off.
            if (!contains(evt.getX(), evt.getY()))
                return;
            break;

        case MouseEvent.MOUSE_ENTERED:
            up = true;
            repaint();
            break;

        case MouseEvent.MOUSE_EXITED:
            up = false;
            repaint();
            break;

        default:
        }
        super.processMouseEvent(evt);
    }

    public void setBackground(Color col) {
        // Example: Color(255,0,0) with name null gives "R:255 G:0 B:0"; with name "Fill" it gives
        // "Fill  R:255 G:0 B:0".
        setToolTipText(name == null ? "R:" + col.getRed() + " G:"
                + col.getGreen() + " B:" + col.getBlue() : name + "  R:"
                + col.getRed() + " G:" + col.getGreen() + " B:" + col.getBlue());
        super.setBackground(col);
    }

    void setImage(BufferedImage bi) {
        this.bi = bi;
        // Re-setting the same background restores the RGB tooltip that was replaced while an image
        // was shown.
        if (bi == null)
            setBackground(getBackground());
        else
            setToolTipText("Click to restore original color");
        repaint();
    }
}
