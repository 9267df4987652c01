/*
 * Builds the main editor window and runs typed text entry. The constructor lays out the menu bar,
 * arrow panel, toolbar, option combo, shared palette, shade bar and status line in a grid, and it
 * stores the frame in the static handle that the static methods use. When Status.action is TEXT,
 * keyTyped edits the static text and drawText renders it into the transparent overlay, centred on
 * the icon. initTextAdd starts that mode. setFile and setUntitled keep the current file and the
 * window title in step.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
    Main window frame
 */
class Bar extends JFrame implements KeyListener
{
    static String EMPTY = "";
    static  String text;
    
    /**
     * Set only by the constructor, so drawText, initTextAdd, setFile and setUntitled need a
     * constructed frame first.
     */
    static Bar handle;
    static JPanel outer;
    
    static ToolBar tb;
    static String TEXT_MSG =
            "Type a line of text, use backspace to delete characters";
    static String PRODUCT = "IconPainter 2.2";
    
    Bar() { 
        setBackground(Color.lightGray);
        handle = this;
        
        setIconImage (IPUtils.getSystemImage(IconPainter.SYS_ICON));
        addKeyListener(this);
        
        setJMenuBar(new MBar());
        
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());
        outer = new JPanel();
        
        final Container cont = new Container();
        final GridBagLayout gl = new GridBagLayout();
        cont.setLayout(gl);
        final GridBagConstraints gc = new GridBagConstraints();
        
        // Column 1 holds ArrowPanel down rows 1 to 4, the toolbar spans columns 2 and 3 of row 1,
        // OptionCombo fills column 2 in rows 2 to 4, and palette, shade bar and status stack in
        // column 3 on rows 2, 3 and 4.
        gc.gridx = 1; gc.gridy = 1;
        gc.gridheight = 4; gc.gridwidth = 1;
        ArrowPanel ap = new ArrowPanel();
        gc.anchor = GridBagConstraints.NORTH;
        cont.add (ap);
        // GridBagLayout stores a copy of the constraints, so reusing gc for later components
        // leaves this one unchanged.
        gl.setConstraints (ap, gc);
                
        gc.anchor = GridBagConstraints.CENTER;
        gc.gridheight = 1;
        gc.gridy = 1;
        gc.gridx = 2;
        gc.gridwidth = 2;        
        
        tb = new ToolBar();
        cont.add (tb);
        gl.setConstraints (tb, gc);
        
        gc.gridwidth = 1;
        gc.gridheight = 3;
        gc.gridy = 2;
        gc.gridx = 2;
        gc.anchor = GridBagConstraints.SOUTH;
        OptionCombo oc = new OptionCombo();
        cont.add (oc);
        gl.setConstraints (oc, gc);
        
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.gridy = 2; gc.gridx = 3;
        gc.anchor = GridBagConstraints.CENTER;
        // The shared palette instance is added, so Palette.handle must already exist when the
        // frame is built.
        Palette pal = Palette.handle;
        cont.add (pal);
        gl.setConstraints (pal, gc);
        
        gc.gridheight = 1; gc.gridy = 3; gc.gridx = 3;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.SOUTH;
        gc.insets = new Insets (2,1,0,1);
        ShadeBar sb = new ShadeBar();
        cont.add (sb);
        gl.setConstraints (sb, gc);
        
        gc.insets = new Insets (0,1,0,1);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridy = 4;
        gc.gridx = 3;
        gc.gridheight = 1;
        Status st = new Status();
        cont.add (st);
        gl.setConstraints (st, gc);
       
        outer.add (cont, BorderLayout.NORTH);
        cp.add (outer, BorderLayout.CENTER);
        
        addWindowListener (IconPainter.closer);
        pack();
    }
    static void drawText()
    {
        if (Status.action != Status.TEXT)
            return;
        // The overlay is cleared and the whole string is drawn again on each call, so a deleted
        // character also loses its pixels.
        IconPainter.clearTransImg();
        Graphics2D g2d = IPLib.getContext ();
        
        Font f = OptionsBox.getCurrentFont();
        g2d.setFont (f);
        FontMetrics fm = handle.getFontMetrics (f);
        int width = fm.stringWidth(text);
        int x, y;
        // The baseline centres the text's full height, e.g. 32 rows, ascent 10, descent 3 gives
        // (32-13)/2+10 = 19. With 32 columns and width 20, x = 6; text wider than the icon gets a
        // negative x and is clipped on both sides.
        y = (IconPainter.rows - fm.getAscent() - fm.getDescent())/2 + fm.getAscent();
        if (y > IconPainter.rows) y = IconPainter.rows;
        x = (IconPainter.cols - width)/2;                
        if (OptionsBox.filldirec != 0) {
            // With a nonzero fill mode, the gradient area becomes the text's box: top at baseline
            // minus ascent, one font height tall.
            if (DisplayMenu.fillhow.getState()!=0)
                IPLib.fillrec = new Rectangle (x, y-fm.getAscent(), width, fm.getHeight());
        	g2d.drawString(text, x, y);
		    IPLib.setGradientPaint(g2d, true);
		    drawTextShadow (g2d, x, y);
        	g2d.drawString(text, x, y);	
        	
        }
        else {
        	// The shadow is drawn first so the text then covers it.
        	drawTextShadow (g2d, x, y);
        	g2d.drawString(text, x, y);
        }
        IPLib.paintTransImg();
    }
    static void drawTextShadow (Graphics2D g2d, int x, int y) {
        if (OptionsBox.shadow == 0) return;
        // setColor replaces the paint, so the gradient or colour is saved here and restored for
        // the text drawn afterwards.
        Paint p = g2d.getPaint();
        g2d.setColor(IPLib.getShadow());
        g2d.drawString(text, OptionsBox.transx(x), OptionsBox.transy(y));        
        IPLib.blur (IPLib.LOW);
        g2d.setPaint(p);
    }
    static void initTextAdd() {
        // Text starts empty, and focus must go to the frame so that its keyTyped receives the
        // keystrokes.
        FontBox.setUp();
        IconPainter.startAdd();
        Status.set (TEXT_MSG, Status.TEXT);
        text = EMPTY;
        handle.requestFocus();
        
    }
    public void keyPressed (KeyEvent ke) { }
    public void keyReleased (KeyEvent ke) { }
    public void keyTyped (KeyEvent ke) {
        // Keystrokes are ignored outside text mode.
        if (Status.action != Status.TEXT) return;
        char c = ke.getKeyChar ();
        // Enter ends text entry, so the text stays on one line.
        if (c == '\n') { Status.clear(); return; }
        // Backspace drops the last character, e.g. "ab" becomes "a"; one character or none leaves
        // the empty string.
        if (c == '\010') {
            int len = text.length() - 1;
            if (len > 0)
                text = text.substring (0, len);
            else text = EMPTY;
        }
        else {
            // Covers typing when text has never been set.
            if (text == null) text = EMPTY;            
            text += String.valueOf (c);
        }
        drawText();
    }
    static void setFile (File f) {
        // PICT files leave the current file, the recent list and the title unchanged.
        if (FileUtils.type == FileManager.PICT) return;
        FileManager.currfile = f;
        RecentFiles.addFile (f);
        // Without FileManager.registered set, the title carries the evaluation notice.
        if (FileManager.registered)
            handle.setTitle (" " + f.getName() + " - " + PRODUCT);
        else handle.setTitle (" " + f.getName() + " - "
          + PRODUCT + "  (Evaluation software)");            
    }
    static void setUntitled() {
        // A null current file marks the image as untitled.
        FileManager.currfile = null;
        if (FileManager.registered)
            handle.setTitle (" Untitled - " + PRODUCT);
        else handle.setTitle (" Untitled - " + PRODUCT + "  (Evaluation software)");            
    }
}
