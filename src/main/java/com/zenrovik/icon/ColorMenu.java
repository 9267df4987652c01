/*
 * Builds the "Current" colour menu and acts on its items. actionPerformed compares the command
 * with the label constants by reference, so a command must be the same String object passed to
 * IPUtils.getMI; an equal copy matches nothing. Some items only set a Status mode and wait for a
 * click, some change the palette at once, and others open a dialog.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JColorChooser;
import javax.swing.JMenu;

class ColorMenu extends JMenu implements ActionListener
{
    /**
     * Static because the static setCurrent uses it as the dialog title.
     */
    static String SETCOLOR = "Customize current paint color";
    String GRABCOLOR = "Choose current color from current image";
    String REPLACE = "Replace a palette color with current";
    String SWAP = "Swap current and second color";
    
    String TEXTURE = "Use texture instead of color";
    
    String XPM_COLOR =  "Choose from XPM colors";
    String XPM_NAME = "Choose XPM color by name";    
   
    String HEX =  "Specify color as Hex value";

    ColorMenu ()  { 
        super ("  Current  ");
        setMnemonic (KeyEvent.VK_C);
        add (IPUtils.getMI(SETCOLOR, this, KeyEvent.VK_Z));
        add (IPUtils.getMI(GRABCOLOR, this, KeyEvent.VK_I));
        add (IPUtils.getMI(REPLACE, this, KeyEvent.VK_R));
        add (IPUtils.getMI(SWAP, this, KeyEvent.VK_S));
        addSeparator();
        add (IPUtils.getMI(TEXTURE, this, KeyEvent.VK_T));
        addSeparator();
        add (IPUtils.getMI(XPM_COLOR, this, KeyEvent.VK_X));
        add (IPUtils.getMI(XPM_NAME, this, KeyEvent.VK_N));
        addSeparator();
        add (IPUtils.getMI(HEX, this, KeyEvent.VK_H));
    }
    public void actionPerformed (ActionEvent ae) {
        // Any pending click mode is dropped before the new command runs.
        Status.clear();
        final String sc = ae.getActionCommand();
        if (sc == SETCOLOR) {
        	Bar.handle.repaint();
            setCurrent();
        }
        else if (sc == GRABCOLOR)
            Status.set ("Click on pixel with new color", Status.CLICKCOLOR);
        else if (sc == REPLACE)
            Status.set ("Click on the palette color to replace",
                Status.REPLACE);
        else if (sc == SWAP)
            InfoBar.swap();
        else if (sc == TEXTURE) {
            // A null image from the loader returns at once, so the texture stays as it was.
            File f = FileManager.getChooserFile (
            "Choose the image file to open");
        	Image img = 
                FileUtils.getImage (f, true, IconPainter.backcol);
            if (img == null) return;
    		// Copying into an opaque RGB image drops any alpha in the file; the source is flushed
    		// once copied.
    		BufferedImage bi = new BufferedImage (
    		    img.getWidth(null), img.getHeight(null), 
    		        BufferedImage.TYPE_INT_RGB);
    		bi.getGraphics().drawImage(img, 0, 0, null);
    		img.flush();
    		Palette.setTexture (bi);
        }
        else if (sc == XPM_COLOR)
            new XPMChooser();
        else if (sc == XPM_NAME)
            new XPMList();
        else if (sc == HEX)
            new HexColor();

    }
    static void setCurrent() {
        // The dialog opens on the current colour; Cancel returns null and keeps that colour.
        Color c = JColorChooser.showDialog (Bar.handle, 
            SETCOLOR, new Color(Palette.currcolor));
        if (c != null)
            Palette.setCurrent(c.getRGB());
    }
}
