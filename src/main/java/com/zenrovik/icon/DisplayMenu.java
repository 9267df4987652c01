/*
 * Builds the "Settings" menu out of two-choice SelectionMenu and SelectionCallingMenu items. Most
 * of them are kept in static fields so that other code can read the chosen state. The calling
 * menus report each change to callBack, which acts at once for the image center, splash,
 * look-and-feel and GIF choices. The single plain item, "Reload all defaults", deletes
 * SysProps.PROPS_FILE if it exists and ends the process.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class DisplayMenu extends JMenu implements Selector, ActionListener {
    /**
     * Static, so constructing another DisplayMenu replaces the menus that other code reads.
     */
    static SelectionMenu xpm, fillhow, resize, showlogo, splash;
    static SelectionCallingMenu gif, landf, center;
    JPEGQuality quality;
    
    DisplayMenu() {
        super("  Settings  ");
        setMnemonic(KeyEvent.VK_T);
        
        add(gif = new SelectionCallingMenu("GIF compression", "Non-LZW compression", "LZW compression", this));
        add(new JPEGQuality());
        add(xpm = new SelectionMenu("XPM encoding", "Code all colors in Hex", "Use color names where possible"));
        addSeparator();
        add(fillhow = new SelectionMenu("Color gradient fill", "Slow & accurate", "Fast & approximate"));
        add(resize = new SelectionMenu("On image resize", "Resize current contents", "Don't resize contents"));
        add(center = new SelectionCallingMenu("Image center", "Don't show", "Show", this));
        addSeparator();
        add(splash = new SelectionCallingMenu("Splash image", "Show", "Don't show", this));
        add(showlogo = new SelectionMenu("Scrolling logo", "Scroll", "Stop"));
        add(landf = new SelectionCallingMenu("Look and Feel", "Cross-platform", "Native", this));
        addSeparator();
        JMenuItem mi;
        add(mi = new JMenuItem("Reload all defaults"));
        mi.addActionListener(this);
    }

    /**
     * Only the reload item is registered here. It deletes the properties file if present and then
     * calls System.exit(0), so nothing after this runs.
     */
    public void actionPerformed(ActionEvent e) {
        if (SysProps.PROPS_FILE.exists())
            SysProps.PROPS_FILE.delete();
        System.exit(0);
    }

    public void callBack(SelectionCallingMenu m) {
        if (m == center) {
            // State 0 ("Don't show") turns the center marker off, and any other state turns it on.
            // The grid is repainted immediately.
            CrissCross.handle.showcenter = center.getState() == 0? false : true;
            CrissCross.handle.repaint();
        }
        else
        if (m == splash) {
            // When FileManager.registered is false, the choice is put back to state 0 and a message is
            // shown.
            if (!FileManager.registered) {
                // Without registration the splash choice is forced back to state 0, "Show".
                splash.setState(0);
                new IPZap("This option is not available until the product is registered");
            }
        }
        else
        if (m == landf) {
            // Passes the chosen state index straight to SysProps.setLandF.
            SysProps.setLandF(m.getState());
        }
        else
        if (m == gif) {
            // The GifBox is opened only when the chosen GIF option answers yes to isYes.
            if (gif.isYes()) {
                new GifBox();
            }
        }
    }
}
