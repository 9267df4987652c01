package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * Place to start.  And place to handle state-defining variables.  And place to initialize.
 */

public class IconPainter {

	// if customized for a different icon imager
	static String SYS_ICON = "blue_logo_sm.gif";
	static int SEP = 1; // gap for new placement of both grid and pic with each new dimens
	static BufferedImage orig; // the buffered images
	static BufferedImage curr;   // buffered image
	static BufferedImage transimg; // scrap, but used for EVERY op
	static BufferedImage undo; // "
	static int rows;
	static int cols;
	static int sqdim; // variable individual square size for grid
	static int back; // numeric quantity which gives background
	static Color backcol; // color for above value
	static Color backtrans; // saved for later use in setRGB, value depending on back
	static Dimension screendim; // to validate insets from user
	static Pic pic;       // the actually seen, as opposed to grid with lines and numbers
	static Bar bar;
	static Grid grid;        // the actual drawing
	static boolean undone;  // for OK and undo, maintain a predictable status after-cancel op
	
	/**
	 * Order of calls will vary with presence or absence of cfg file.
	 */
	public IconPainter() {
		IPUtils.cls = getClass();
		screendim = Toolkit.getDefaultToolkit().getScreenSize();
		Component splash = null;      // scope
		// Set back to false below, only after all windows exist.
		FileManager.registered = true; // suppresses other code until after init
		SysProps.setDirs(); // dirs, screen, & properties--NOT font yet
		closer = new Closer(); // for exit
		if (!SysProps.exists()) {
			initAll(); // first time ever, construction from internal values
		} else {
			// A config file that cannot be read falls back to the same defaults as a first start.
			if (!SysProps.setProps()) // perhaps wrong # or corrupt
				initAll();
			else {
				if (SysProps.splash == 0)
					splash = new Splash(screendim);
				bar = new Bar();
				SysProps.setDelayedProps();
				grid = new Grid();
				bar.setLocation(SysProps.getBarLoc());
				bar.setVisible(true);
				grid.setLocation(SysProps.getGridLoc());
				grid.setSize(SysProps.getGridSize());
				grid.setVisible(true);
				// The Pic window exists only when sqdim > 1. refreshAll and layoutGrid keep the
				// same test.
				if (sqdim > 1) {
					pic = new Pic();
					pic.setLocation(SysProps.getPicLoc());
					pic.setVisible(true);
				}
				SysProps.endLoad();     // final address of palette and selectbox
				RecentFiles.load();     // end
			}
		}
		// needed for every scenario
		SquareMenu.setSquare();
		FileManager.registered = false;
		if (!FileManager.registered)
			SysProps.updateRegistered();
		Bar.setUntitled();
		if (splash != null)
			splash.setVisible(false);
		IPUtils.checkPackages(); // alert user only
		Bar.handle.requestFocus();
	}
	
	/** if bufferedimage not yet allocated, do so */
	static void createUndoBuffer() {
		// init sets undo to null on each size change, so the buffer always matches the current
		// dimensions.
		if (undo == null)
			undo = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_BGR);
	}

	/**
	 * Reset the entire transparency image to the transparent background value
	 */
	static void clearTransImg() {
		// leave orig unharmed
		DataBufferInt db = (DataBufferInt) transimg.getRaster().getDataBuffer(); // quickest
		int[] data = db.getData();
		int size = data.length;
		// backtrans has the background's RGB with alpha 0, so transimg starts fully transparent.
		int ii = backtrans.getRGB();
		for (int i = 0; i < size; i++)
			data[i] = ii;
	}
	
	/**
	 * Snapshot before the add, so that undo may be harmless
	 */
	static void cloneAdd() {
		IPUtils.copy(curr, orig);
	}

	/** Initiate and display actual grid and bevel **/
	static void init(int w, int h) { // next refreshed by Grid
		EditMenu.off();
		// save old values
		BufferedImage oldimg = null; // reference nothing until
		int oldc = 0;
		int oldr = 0;
		transimg = null;
		undo = null; // completely different dims qualifies for blank
		// orig is null only on the very first call, when there is no old image to carry over.
		if (orig != null) {
			oldimg = curr;
			oldc = cols;
			oldr = rows;
		}
		// buffers
		rows = h; // explicit from row input
		cols = w;
		curr = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_RGB);
		orig = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_RGB);
		transimg = new BufferedImage(cols, rows, BufferedImage.TYPE_INT_ARGB);
		clearTransImg(); // crucial for non-null int[]
		IPUtils.clearAll();
		// copy previous imagedata if not null
		if (oldimg != null) {
			Graphics g = curr.createGraphics();
			if (DisplayMenu.resize.getState() == 0) {
				g.drawImage(oldimg, 0, 0, cols, rows, null); // scale to new size
			} else {
				int ow = oldimg.getWidth();
				int oh = oldimg.getHeight();
				// When shrinking, the offsets go negative, e.g. 48 to 32 draws at (-8, -8) and
				// crops the edges.
				g.drawImage(oldimg, (cols - ow) / 2, (rows - oh) / 2, null); // centered
			}
			IPUtils.copy(curr, orig);
		}
		// initAll calls init before grid exists, so layout is done only when an old image was
		// present.
		if (oldimg != null)
			layoutGrid(); // layout and set description of both 
		Bar.setUntitled();
	}

	/** Establish defaults for various menu selections etc, called by constructor.
	 */
	static void initAll() {
		FontBox.fname = "SansSerif";  // initial font
		bar = new Bar();
		// Palette.setColors needs the background set first.
		setBackColor(Color.lightGray); // before setColors
		Palette.setColors();
		FileManager.chooserdir = SysProps.MYICONS_DIR; // coming from nothing
		SysProps.setLandF(0); // Look and feel
		sqdim = 10;
		SquareMenu.handle.setState(2);
		init(32, 32);
		grid = new Grid();
		bar.setLocation(10, 0);
		bar.setVisible(true);
		grid.setLocation(bar.getLocation().x, bar.getLocation().y + bar.getSize().height + SEP);
		grid.setVisible(true);
		pic = new Pic();
		pic.setLocation(grid.getLocation().x + grid.getSize().width + SEP, grid.getLocation().y);
		Palette.setCurrent(Color.blue.getRGB());
		pic.setVisible(true);
		RecentFiles.load();
	}

	static void layoutGrid() {
		CrissCross.reset();
		Point pt = grid.getLocation(); // the crucial part
		grid.pack();
		grid.repaint();
		// keep the grid on screen
		if (pt.y + grid.getSize().height > screendim.height)
			grid.setSize(grid.getSize().width, screendim.height - pt.y);
		if (pt.x + grid.getSize().width > screendim.width)
			grid.setSize(screendim.width - pt.x, grid.getSize().height);
		grid.invalidate();
		grid.validate();
		grid.repaint();
		if (sqdim > 1) {
			Pic.ii.invalidate();
			pic.pack();
			if (!pic.isVisible())
				pic.setVisible(true);
			if (pt.x + grid.getSize().width + pic.getSize().width > screendim.width)
				pic.setLocation(0, pt.y); // no room to the right, put it at the left screen edge
			else
				pic.setLocation(grid.getLocation().x + grid.getSize().width + SEP, grid.getLocation().y);
			pic.repaint();
		}
		Grid.setOrig();
	}

	public static void main(String[] args) {
		new IconPainter();
	}

	/** pic, grid */
	static void refreshAll() {
		if (sqdim > 1)
			pic.repaint();
		grid.repaint();
	}


	/**
	 * changes background color, replacing pixels of the old background
	 * @param c
	 */
	static void resetBack(Color c) {
		IPLib.shadowcolor = null;
		// The old value must be read before setBackColor replaces back. Only pixels exactly equal
		// to it change.
		int oldback = back;
		setBackColor(c);
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				if (curr.getRGB(j, i) == oldback)
					curr.setRGB(j, i, back);
		CrissCross.lines = IPUtils.darken(c); // this one moves along with custom backcolor
		grid.repaint();
		if (sqdim > 1)
			pic.repaint();
		InfoBar.set();
	}
	
	static void setBackColor(Color c) {
		back = c.getRGB();
		backcol = c;
		// Alpha 0 makes this the transparent fill for transimg.
		backtrans = new Color(c.getRed(), c.getGreen(), c.getBlue(), 0); // needed for setRGB
	}

	/**
	 * just make sure each op returns with proper outcome
	 */
	static void startAdd() {
		IPLib.resetParams();
		clearTransImg();
		undone = false;
		// orig holds the image from before the operation, and undo restores it.
		IPUtils.copy(curr, orig);
	}
	
	/**
	 * undo (or undo the undo) 
	 */
	static void undo() {
		Status.clear();
		// Calls alternate: the first restores orig and keeps curr in undo, the next puts undo
		// back.
		if (!undone) {
			undone = true;
			createUndoBuffer(); // only if needed
			IPUtils.copy(curr, undo);
			IPUtils.copy(orig, curr);
		} else {
			undone = false;
			IPUtils.copy(undo, curr);
		}
		refreshAll();
	}
	
	static Closer closer; // for writing current state,size, etc. to config file

}
