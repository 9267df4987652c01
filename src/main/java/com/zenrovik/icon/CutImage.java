/*
 * Dialog that shows an image and lets the user mark a rectangle to cut from it. Dragging in
 * CenterPanel draws an XOR rubber-band box whose top-left corner and extent live in xtop, ytop,
 * xdiff and ydiff. ControlPanel's arrow buttons shift or resize that box one pixel at a time, and
 * the title shows its position and size. Cut either draws the box's inside centred onto
 * IconPainter.transimg in overlay mode, or starts a new grid the size of the inside and copies it
 * into IconPainter.curr. Resize, offered only in overlay mode, scales the whole box onto transimg.
 */
package com.zenrovik.icon;

import javax.swing.JButton;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/////////////////////////////////////////////////////////////////////////////////////
//
// Dialog for cutting out a rectangle of an existing image.
//
/////////////////////////////////////////////////////////////////////////////////////

class CutImage extends IPDialog implements ActionListener
{
    static Dimension DIM = new Dimension(25, 25);
    static final Cursor CROSSHAIR = new Cursor(Cursor.CROSSHAIR_CURSOR);
    /**
     * This is also the first title, and it comes back when the mouse is released with no box
     * drawn.
     */
    static String ORIG = "Drag the cursor to mark area to cut";

    String CUT = "Cut & overlay";
    String RESIZE = "Cut & resize";
    String CANCEL = "Cancel";

    String NOBOX = "Draw a box first";

    Image img;
    Dimension pdim;
    boolean boxonscreen;
    /**
     * origx and origy hold the press point the box is anchored to, currx and curry the latest drag
     * point, and the prev fields the last box drawn so it can be erased.
     */
    int action, origx, origy, currx, curry,
        prevx, prevy, prevxdiff, prevydiff, xdiff, ydiff, xtop, ytop;
    StringBuffer sb = new StringBuffer(50);
    JRadioButton origin, border;
    boolean overlay;
    CutImage handle;
    CenterPanel center;

    CutImage(Image img, boolean overlay)
    {
	super(ORIG);
	this.overlay = overlay;
	this.img = img;
	handle = this;
	jp.setLayout(new BorderLayout());

	JPanel tmp = new JPanel();

	pdim = new Dimension(img.getWidth(null), img.getHeight(null));

	tmp.setLayout(new FlowLayout());
	tmp.add(new ControlPanel(this));
	
	JPanel adj = new JPanel();
	adj.setLayout(new BorderLayout());
	adj.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
							 BorderFactory.createEmptyBorder(3, 3, 3, 3)));
	ButtonGroup bg = new ButtonGroup();
	adj.add(border = new JRadioButton("Adjust box dimension"), "North");
	bg.add(border);
	border.setSelected(true);
	adj.add(origin = new JRadioButton("Adjust box origin"), "South");
	bg.add(origin);
	tmp.add(adj);

	JPanel action = new JPanel();
	action.setLayout(new BorderLayout());
	// Changing CUT before the button is built keeps its label equal to the command that
	// actionPerformed checks.
	if (!overlay) CUT = "Cut out";
	AbstractButton b;
	action.add(b = new LibButton(CUT), "North");
	b.addActionListener(this);
	if (overlay) {
	    action.add(b = new LibButton(RESIZE), "Center");
	    b.addActionListener(this);
	}
	action.add(b = new LibButton(CANCEL), "South");
	b.addActionListener(this);
	tmp.add(action);

	jp.add(tmp, "North");

	JScrollPane pane = new JScrollPane();
	pane.setBorder(BorderFactory.createLoweredBevelBorder());
	center = new CenterPanel(this);
	pane.getViewport().add(center);

	jp.add(pane, "Center");

	finishOff();
    }

    public void actionPerformed(ActionEvent e)
    {
	String action = e.getActionCommand();

	if (action == CUT) {
	    if (boxonscreen == false) {
		setTitle(NOBOX);
		return;
	    }
	    closeDialog();

	    IconPainter.startAdd();
	    // drawRect(xtop, ytop, xdiff, ydiff) covers xdiff+1 pixels with the outline at both ends,
	    // so the inside is xdiff-1 wide. For example, xtop 10 and xdiff 5 give outline columns 10
	    // and 15 and an inside from 11 to 14.
	    int wid = xdiff-1, hgt = ydiff-1;
	    if (wid < 1 || hgt < 1)  {
		new IPZap("Zero height or width can't be used");
		return;
	    }
	    // Skip the box outline itself
	    int x0 = xtop + 1;
	    int y0 = ytop + 1;
	    Graphics g;
	    if (overlay) {
		g = IconPainter.transimg.createGraphics();
		// Centres the cut on the grid, for example 32 columns and a width of 10 give x = 11.
		int x = (IconPainter.cols-wid)/2, y = (IconPainter.rows-hgt)/2;
		g.drawImage(img, x, y, x+wid, y+hgt, x0, y0, x0+wid, y0+hgt, null, null);
		g.dispose();
		IPLib.paintTransImg();
	    }
	    else {
		// With squares larger than 1, the grid must fit the screen in pixels, for example 100
		// columns of 8-pixel squares need 800 pixels of width.
		if (IconPainter.sqdim != 1 &&
		    (wid*IconPainter.sqdim > IconPainter.screendim.width ||
		     hgt*IconPainter.sqdim > IconPainter.screendim.height)) {
		    new IPZap("The grid size will be too big, change the square size and retry");
		    return;
		}
		// The new grid has exactly the inside size, so the copy fills it from 0,0.
		IconPainter.init(wid, hgt);
		g = IconPainter.curr.createGraphics();
		g.drawImage(img, 0, 0, wid, hgt, x0, y0, x0+wid, y0+hgt, null);
		g.dispose();
		Bar.setUntitled();
	    }
	} 
	else if (action == RESIZE) {
	    if (boxonscreen == false) {
		setTitle(NOBOX);
		return;
	    }
	    closeDialog();
	    IconPainter.startAdd();
	    Graphics g = IconPainter.transimg.createGraphics();
	    // Unlike Cut, the box including its outline is scaled to fill all of the grid's columns
	    // and rows.
	    g.drawImage(img, 0, 0, IconPainter.cols, IconPainter.rows,
			xtop, ytop, xtop+xdiff, ytop+ydiff, null);
	    g.dispose();
	    IPLib.paintTransImg();
	}
	else closeDialog();
    }

    void set(int x1, int y1, int x2, int y2)
    {
	// x2 and y2 arrive as xdiff and ydiff. The shown sizes are one less, matching the inside that
	// Cut takes, and X and Y are shifted by one the same way, so xtop 10 and xdiff 5 show X 11 and
	// Wid 4.
	if ((y2 = y2-1) < 1 ) y2 = 0;
	if ((x2 = x2-1) < 1) x2 = 0;
	sb.setLength(0);
	sb.append(" X: ").append(x1+1).append("  Y: ").append(y1+1).
	    append("  Wid: ").append(x2).append("  Hgt: ").append(y2);
	setTitle(sb.toString());
    }

    void setPoint(int x, int y)
    {
	sb.setLength(0);
	sb.append(" X: ").append(x).append("  Y: ").append(y);
	setTitle(sb.toString());
    }

    static class ControlPanel extends JPanel implements ActionListener
    {
	private final CutImage outer;

	Dimension DIM = new Dimension(25, 25);
	SwingToolButton up, right, down, left;

	ControlPanel(CutImage in)
	{
	    this.outer = in;
	    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3),
							 BorderFactory.createEtchedBorder()));
	    // Nine cells in three rows place the four arrows in a cross, with blanks between them.
	    setLayout(new GridLayout(3,3));
	    add(new Dummy());
	    add(up = getButton("up.gif", "Shift up"));
	    add(new JLabel());
	    add(left = getButton("left.gif", "Shift left"));
	    add(new JLabel());
	    add(right = getButton("right.gif", "Shift right"));
	    add(new JLabel());
	    add(down = getButton("down.gif", "Shift down"));
	    add(new JLabel());
        }

	public void actionPerformed(ActionEvent e)
	{
	    if (outer.boxonscreen == false) {
		outer.handle.setTitle(outer.NOBOX);
		return;
	    }
	    SwingToolButton stb = (SwingToolButton)e.getSource();
	    // Drawing the old box again in XOR erases it before the change, and the second drawRect
	    // shows the new box.
	    Graphics g = outer.center.getGraphics();
	    g.setXORMode(CrissCross.XOR_COLOR);
	    g.drawRect(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
	    // Origin mode moves the corner by one pixel; otherwise right and down grow the box, and
	    // left and up shrink it.
	    if (outer.origin.isSelected()) {
		if (stb == left) --outer.xtop;
		else if (stb == right) ++outer.xtop;
		else if (stb == up) --outer.ytop;
		else if (stb == down) ++outer.ytop;
	    }
	    else {
		if (stb == left) --outer.xdiff;
		else if (stb == right) ++outer.xdiff;
		else if (stb == up) --outer.ydiff;
		else if (stb == down) ++outer.ydiff;
	    }
	    g.drawRect(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
	    g.dispose();
	    outer.set(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
	}

	SwingToolButton getButton(String path, String hint)
	{
	    Image icon = IPUtils.getSystemImage(path);
	    return new SwingToolButton(icon, hint, DIM, this, null);
	}
    }

    static class Dir extends JButton
    {
	private final CutImage outer;

	Dir(CutImage in, String t)
	{
	    super(t);
	    this.outer = in;
	    setPreferredSize(DIM);
	}
    }
    
    static class CenterPanel extends JPanel
    {
	private final CutImage outer;

	CenterPanel(CutImage in)
	{
	    this.outer = in;
	    // Enabling these events makes processMouseEvent and processMouseMotionEvent receive them
	    // without any listener.
	    enableEvents(AWTEvent.MOUSE_EVENT_MASK+
			 AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public Dimension getPreferredSize()
	{
	    return outer.pdim;
	}
	    
	public void paintComponent(Graphics g)
	{
	    g.drawImage(outer.img, 0, 0, null);
	    // The box is drawn again in XOR after the image, so a repaint keeps it visible.
	    if (outer.boxonscreen) {
		g.setXORMode(CrissCross.XOR_COLOR);
		g.drawRect(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
		g.setPaintMode();
	    }
	}
	
	public void processMouseEvent(MouseEvent e)
	{
	    switch(e.getID()) {
	    case MouseEvent.MOUSE_PRESSED:
		outer.prevx = e.getX();
		outer.prevy = e.getY();
		outer.setPoint(outer.prevx, outer.prevy);
		// A new press erases the old box and resets to a zero-size box at the press point, and
		// boxonscreen stays false until the first drag.
		if (outer.boxonscreen == true) {
		    outer.boxonscreen = false;
		    Graphics g = getGraphics();
		    g.setXORMode(CrissCross.XOR_COLOR);
		    g.drawRect(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
		    g.dispose();
		}
		outer.origx = outer.prevx;
		outer.origy = outer.prevy;
		outer.currx = outer.origx;
		outer.curry = outer.origy;
		outer.xtop = outer.origx;
		outer.ytop = outer.origy;
		outer.xdiff = 0;
		outer.ydiff = 0;
		outer.prevxdiff = 0;
		outer.prevydiff = 0;
		break;

	    case MouseEvent.MOUSE_ENTERED:
		setCursor(CutImage.CROSSHAIR);
		break;

	    case MouseEvent.MOUSE_EXITED:
		setCursor(Cursor.getDefaultCursor());
		break;

	    case MouseEvent.MOUSE_RELEASED:
		if (outer.boxonscreen == false) outer.handle.setTitle(CutImage.ORIG);
		break;
	    }
	    super.processMouseEvent(e);
	}

	public void processMouseMotionEvent(MouseEvent e)
	{
	    switch(e.getID()) {
	    case MouseEvent.MOUSE_DRAGGED:
		outer.curry = e.getY();
		outer.currx = e.getX();
		Graphics g = getGraphics();
		g.setXORMode(CrissCross.XOR_COLOR);
		if (outer.boxonscreen == false) {
		    outer.boxonscreen = true;
		    // drawRect with zero extents marks one pixel, so the erase of the zero-size previous
		    // box below removes exactly this pixel on the first drag.
		    g.drawLine(outer.xtop, outer.ytop, outer.xtop, outer.ytop);
		}
		outer.prevx = outer.xtop;
		outer.prevy = outer.ytop;
		outer.prevxdiff = outer.xdiff;
		outer.prevydiff = outer.ydiff;
		// The box spans the anchor and the pointer in either direction, for example origx 50 and
		// currx 30 give xtop 30 and xdiff 20.
		if (outer.curry < outer.origy) {
		    outer.ytop = outer.curry;
		    outer.ydiff = outer.origy - outer.curry;
		}
		else {
		    outer.ytop = outer.origy;
		    outer.ydiff = outer.curry - outer.origy;
		}
		if (outer.currx < outer.origx) {
		    outer.xtop = outer.currx;
		    outer.xdiff = outer.origx - outer.currx;
		}
		else {
		    outer.xtop = outer.origx;
		    outer.xdiff = outer.currx - outer.origx;
		}
		g.drawRect(outer.prevx, outer.prevy, outer.prevxdiff, outer.prevydiff);
		g.drawRect(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
		g.dispose();
		outer.set(outer.xtop, outer.ytop, outer.xdiff, outer.ydiff);
		break;
	    }
	    super.processMouseMotionEvent(e);
	}
    }
}
