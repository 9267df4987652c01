package com.zenrovik.icon;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel showing the current image at actual size
 */
class IconImg extends JPanel {

    /**
     * The panel asks for exactly the image's size, with no scaling.
     */
    public Dimension getPreferredSize() {
        return (new Dimension(IconPainter.cols, IconPainter.rows));
    }

    /**
     * fill with the background color, then draw the current image
     * @param g
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Dimension d = getSize();
        // The fill covers any area beyond the image when the panel is larger.
        g2.setColor(IconPainter.backcol);
        g2.fillRect(0, 0, d.width, d.height);

        g2.drawImage(IconPainter.curr, 0, 0, null);
    }
}
