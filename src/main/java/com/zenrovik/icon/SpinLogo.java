/*
 * Draws a scrolling marquee of text made from 5 by 7 grids of round dots, over a colour gradient
 * that is wiped to new random colours between passes. The first paint call sizes the dot grid to
 * the component height, renders one of the text strings into the transparent screen image and
 * starts a background thread. Later paint calls lay bimg and then screen, shifted by xoff, into
 * fimg and copy that to the component. The thread moves xoff left each frame. Once the strip has
 * left the left edge, the thread hides the text, sweeps a new gradient over bimg, re-renders the
 * text in fresh colours and restarts it at the right edge.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

class SpinLogo extends Component implements Runnable
{
	/**
	 * loaded marks that the one-time setup in paint has run; run sets nopaint while the background
	 * is being wiped, so paint leaves the text out.
	 */
	boolean loaded,nopaint;
	String text[];
	/**
	 * screen holds the whole rendered text, swid wide and transparent between dots; bimg holds the
	 * gradient and fimg is the frame both are composed into before one copy to the component.
	 */
	BufferedImage screen,fimg,bimg;
	Color back,col2,fore;
	Color transcolor;
	Dimension dim;
	Thread runner;
	/**
	 * frames is scroll steps per second and inc pixels per step, so 3 and 5 move the text 15
	 * pixels a second.
	 */
	int frames = 3,inc=5;
	/**
	 * block is both dot diameter and grid pitch; ledwid is one character cell of six blocks, five
	 * dot columns plus one blank; gap is the top and bottom margin.
	 */
	int gap = 0,xoff,swid,block,ledwid;
	Point pts[];

	/**
	 * Reads block when constructed, so it must be built after the first paint has set block;
	 * before that every vertex lands on the origin.
	 */
	class LED
	{
		int val;
		Vertex[] pts = new Vertex[35];

		LED()
		{
			double x=0.0,y=0.0;
			int pos = 0, row, col;

			double xstart = -2*block,ystart = -3*block;
			x = xstart; y = ystart;
			for (row=0;row<7;row++)
			{
				for (col=0;col<5;col++)
				{
					pts[pos++] = new Vertex(x,y,0.0);
					x += block;
				}
				y += block; x = xstart;
			}
		}
	}

	SpinLogo()
	{
		transcolor = new Color(0,0,0,0);
		text = new String[2];
		// Each character must be in chars or be a space, and no string may be longer than text[0],
		// because the strip width is taken from text[0].
		text[0] = "ICONPAINTER VERSION 2*8";
		text[1] = "FROM ACMEWARE";
	}

	/**
	 * paint redraws the whole area from fimg, so nothing needs clearing first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	public void paint(Graphics g)
	{
		// The first call only sets up and returns without drawing; the first frame appears on the
		// next repaint from the thread.
		if (!loaded)
		{
			dim = getSize();
			back = Color.black;
			col2 = back;
			transcolor = new Color(0,0,0,0);
			// Centres the seven rows: for height 60, block is 8, the 4 spare pixels give gap 2,
			// and the rows run from y 50 up to y 2.
			int ht = dim.height - gap - gap;
			block = ht/7;
			int extra = ht - block*7;
			extra /= 2;
			gap += extra;
			ledwid = 6*block;
			int pos = 0, row,col,x,y;
			// Row 0 is the bottom row and y falls as rows go up, so dot index row*5+col counts
			// from the bottom-left corner.
			pts = new Point[35]; y = dim.height - block - gap;
			for (row=0;row<7;row++)
			{
				x=0;
				for (col=0;col<5;col++)
				{
					pts[pos++] = new Point(x,y);
					x += block;
				}
				y -= block;
			}

			swid = text[0].length()*ledwid;
			screen = new BufferedImage(swid,dim.height,BufferedImage.TYPE_INT_ARGB);
			fimg = new BufferedImage(dim.width,dim.height,BufferedImage.TYPE_INT_RGB);
			bimg = new BufferedImage(dim.width,dim.height,BufferedImage.TYPE_INT_RGB);
			fillBlobs();
			if (runner == null)
			{
				runner = new Thread(this);
				runner.setPriority(Thread.MIN_PRIORITY);
				runner.start();
			}
			loaded = true;
			return;
		}
		// The background is drawn first so the transparent pixels of screen let the gradient show
		// between dots.
		Graphics2D g2 = fimg.createGraphics();
		g2.drawImage(bimg,0,0,null);
		if (!nopaint) g2.drawImage(screen,xoff,0,null);
		((Graphics2D)g).drawImage(fimg,0,0,null);
	}

	void fillBlobs()
	{
		int pos,i,x=0;
		// With two strings, text[1] is picked about one time in ten.
		if (text.length == 1) pos = 0; else pos = ((Math.random()) > 0.9?1:0);
		{
			// Zero is a fully transparent ARGB pixel, so this erases the previous text.
			int[] tda = ((DataBufferInt)screen.getRaster().getDataBuffer()).getData();
			int len = tda.length;
			for (int k=0;k<len;k++) tda[k] = 0;
		}

		int len = text[pos].length();
		int[] da = ((DataBufferInt)screen.getRaster().getDataBuffer()).getData();
		for (i=0;i<da.length;i++) da[i] = 0;

		Graphics2D g = screen.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g.setColor(new Color(back.getRed(),back.getGreen(),back.getBlue(),0));
		g.fillRect(0,0,swid,dim.height);

		for (i=0;i<len;i++)
		{
			// Each character gets its own random colour.
			g.setColor(getColor());
			char c = text[pos].charAt(i);
			if (c != ' ')
			{
				int[] dots = letters[chars.indexOf(c)];
				int lim = dots.length;
				for (int j=0;j<lim;j++)
				{
					Point pt = pts[dots[j]];
					g.fillArc(pt.x+x,pt.y,block,block,0,360);
				}
			}
			// Spaces still take a full cell, so the next character keeps its column.
			x += ledwid;
		}
	}

	Color getColor()
	{
		// toadd runs from 1 to 16777216, and Color keeps only the low 24 bits of -toadd as opaque
		// RGB: 1 gives -1, which is white.
		int toadd = (int)((Math.random())*16777216) + 1;
		return(new Color(-toadd));
	}

	void fill()
	{
		back = getColor();
		int red = back.getRed();
		int grn = back.getGreen();
		int blu = back.getBlue();

		// The loop repeats while all three channels lie within 99 of back. With back (10,10,10),
		// col2 (90,200,50) is accepted because green differs by 190.
		for(;;)
		{
			col2 = getColor();
			if (Math.abs(col2.getRed()-red) < 100
				&& Math.abs(col2.getGreen()-grn) < 100
				&& Math.abs(col2.getBlue()-blu) < 100);
			else break;
		}
	}

	public void run()
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// With 3 frames this is 333 ms per step.
		int delay = 1000/frames;
		// Starting at -swid makes the first check pass at once, so the first pass opens with a
		// wipe and starts the text at the right edge.
		int oldxoff = xoff = -swid;
		for(;;)
		{
			repaint();
			xoff -= inc;
			// oldxoff stays at -swid, the point where the strip's right end has passed the left
			// edge.
			if (xoff <= oldxoff)
			{
				xoff = dim.width; nopaint = true;
				// oldpaint keeps the old colors because it is built before fill() replaces back and
				// col2.
				GradientPaint oldpaint = new GradientPaint(0.0f,0.0f,back,dim.width,0.0f,col2);
				fill();
				GradientPaint newpaint = new GradientPaint(0.0f,0.0f,back,dim.width,0.0f,col2);
				Graphics2D g = bimg.createGraphics();
				// Each step paints the old gradient, then the new one over columns 0 to i, so the
				// new colours sweep in from the left. A 200-pixel-wide component takes 201 steps
				// of 50 ms, about 10 seconds.
				for (int i=0;i<=dim.width;i++)
				{
					g.setPaint(oldpaint);
					g.fillRect(0,0,dim.width,dim.height);
					g.setPaint(newpaint);
					g.fillRect(0,0,i,dim.height);
					repaint();
					Thread.yield();
					// An interrupt here ends the thread; the one in the frame delay below breaks
					// out of the loop and ends it too.
					try {Thread.sleep(50);} catch(InterruptedException ie) {return;}
					Thread.yield();
				}
				// The text is re-rendered, with a new string pick and colours, before nopaint lets
				// it show.
				fillBlobs();
				nopaint = false;
			}
			Thread.yield();
			try {Thread.sleep(delay);} catch(InterruptedException ie) {break;}
			// While DisplayMenu.showlogo is on Stop (state 1) the logo stands still; Scroll moves it
			// on again.
			while (DisplayMenu.showlogo.getState() == 1)
				try {Thread.sleep(delay);} catch(InterruptedException ie) {return;}
		}
	}

	/**
	 * Each table lists dot indices into pts, row*5+col from the bottom-left. For example, lchar
	 * has 0 to 4 as the bottom row and 5 to 30 as the left column, giving an L.
	 */
	static int zero[] =
	{ 1,2,3,
	  5,9,
	  10,11,14,
	  15,17,
	  19,20,23,
	  24,25,29,31,32,33 };

	static int one[] =
	{  1,2,3,
	   7,
	   12,
	   17,
	   22,
	   26,27,
	   32  };

	static int two[] =
	{  0,1,2,3,4,
	   6,
	   12,
	   18,
	   24,
	   25,29,
	   31,32,33};

	static int three[] =
	{    1,2,3,
		 5,
		 9,
		 14,
		 17,18,
		 24,25,
		 29,
		 31,32,33};

	static int four[] =
	{  3,
	   8,10,
	   11,12,13,14,15,
	   18,
	   21,23,
	   27,28,
	   33};

	static int five[] =
	{ 1,2,3,
	  5,
	  9,
	  14,
	  19,20,21,22,23,
	  25,
	  30,
	  31,32,33,34};

	static int six[] =
	{  1,2,3,
	   5,
	   9,10,
	   14,15,16,17,18,
	   20,
	   26,
	   32,33 };

	static int seven[] =
	{ 2,
	  7,
	  12,
	  17,
	  23,
	  29,
	  30,31,32,33,34 };

	static int eight[] =
	{ 1,2,3,
	  5,
	  9,10,
	  14,
	  16,17,18,
	  20,
	  24,25,
	  29,
	  31,32,33};

	static int nine[] =
	{  1,2,
	   8,
	   14,
	   16,17,18,19,20,
	   24,
	   25,
	   29,
	   31,32,33 };

	static int achar[] =
	{  0,    4,
	   5,    9,
	   10,   14,
	   15,16,17,18,19,20,
	   24,25,29,
	   31,32,33  };

	static  int bchar[] =
	{  0,1,2,3,
	   5,   9,
	   10,  14,
	   15,16,17,18,
	   20,  24,
	   25,  29,
	   30,31,32,33  };

	static  int cchar[] =
	{  1,2,3,
	   5,   9,
	   10,
	   15,
	   20,
	   25,
	   29,
	   31,32,33   };

	static  int dchar[] =
	{  0,1,2,
	   5,   8,
	   10,  14,
	   15,  19,
	   20,  24,
	   25,  28,
	   30,31,32   };

	static  int echar[] =
	{  0,1,2,3,4,
	   5,
	   10,
	   15,16,17,18,19,
	   20,
	   25,
	   30,31,32,33,34  };

	static  int fchar[] =
	{  0,
	   5,
	   10,
	   15,16,17,18,19,
	   20,
	   25,
	   30,31,32,33,34  };

	static  int gchar[] =
	{  1,2,3,
	   5,   9,
	   10,  12,13,14,15,
	   20,
	   25,  29,
	   31,32,33};

	static  int hchar[] =
	{  0,    4,
	   5,    9,
	   10,   14,
	   15,16,17,18,19,20,
	   24,25,29,
	   30,         34 };

	static  int ichar[] =
	{  1,2,3,
	   7,
	   12,
	   17,
	   22,
	   27,
	   31,32,33};

	static  int jchar[] =
	{  1,2,3,
	   5,   9,
	   10,  14,
	        19,
	   24,  29,
	        34   };

	static  int kchar[] =
	{  0,    4,
	   5,  8,
	   10,12,
	   15,16,
	   20,22,
	   25,   28,
	   30,      34};

	static  int lchar[] =
	{  0,1,2,3,4,
	   5,
	   10,
	   15,
	   20,
	   25,
	   30 };

	static  int mchar[] =
	{  0,            4,
	   5,            9,
	   10,           14,
	   15,           19,
	   20,22,    24,25,26,28,29,30,
	   34    };

	static  int nchar[] =
	{  0,          4,
	   5,          9,
	   10,      13,14,15,
	   17,         19,
	   20,       21,
	   24,         25,
	   29,         30,
	   34   };

	static  int ochar[] =
	{  1,2,3,
	   5,    9,
	   10,   14,
	   15,   19,
	   20,   24,
	   25,   29,
	   31,32,33  };

	static  int pchar[] =
	{  0,
	   5,
	   10,
	   15,16,17,18,
	   20,   24,
	   25,   29,
	   30,31,32,33  };

	static  int qchar[] =
	{  2,
	   7,
	   11,12,13,
		  15,   17,
		  19,20,
	   24,25,
	   29,   31,32,33  };

	static  int rchar[] =
	{  0,    4,
	   5,  8,
	   10,12,
	   15,16,17,18,
	   20,        24,
	   25,        29,
	   30,31,32,33    };

	static  int schar[] =
	{  1,2,3,
	   5,
	   9,
	   14,
	   16,17,18,
	   20,
	   25,
	   29,
	   31,32,33    };

	static  int tchar[] =
	{  2,
	   7,
	   12,
	   17,
	   22,
	   27,
	   30,31,32,33,34   };

	static  int uchar[] =
	{  1,2,3,
	   5,    9,
	   10,   14,
	   15,   19,
	   20,   24,
	   25,   29,
	   30,         34};

	static  int vchar[] =
	{  2,
	   6,      8,
	   10,     14,
	   15,     19,
	   20,     24,
	   25,     29,
	   30,     34    };

	static  int wchar[] =
	{  1,  3,  5,
	   7,  9,
	   10, 12, 14,
	   15, 19,
	   20, 24,
	   25, 29,
	   30,        34       };

	static  int xchar[] =
	{  0,     4,
	   5,     9,
	   11,    13,
	   17,
	   21,    23,
	   25,    29,
		  30,        34    };

	static  int ychar[] =
	{   2,
	    7,
	    12,
	    17,
	    21, 23,
	      25,29,
		    30,            34};

	static  int zchar[] =
	{  0,1,2,3,4,
	   5,
	   11,
	   17,
	   23,
	   29,
	   30,31,32,33,34  };

	static  int point[] =
	{  2,
	   8,
	   12,13,
	   17,18 };
	static  int apos[] =
	{  16,
	   22,
	   26,27,
	   31,32 };
	static  int comma[] =
	{  1,
	   7,
	   11,12,
	   16,17 };

	static  int qmark[] =
	{  2,
	   12,
	   18,
	   24,25,
	   29,
	   31,32,33 };
	static  int exmark[] =
	{  2,
	   12,
	   17,
	   22,
	   27,
	   32 };
	static  int dash[] =
	{  16,17,18 };
	static  int aster[] =
	{  7,11,12,13,15,16,17,18,19,21,22,23,27 };

	static  int quotes[] =
	{  15,18,21,
	   24,25,26,28,29,30,31,33,34};

	/**
	 * Position in chars picks the table in letters, so both must stay in the same order. Space has
	 * no table; fillBlobs skips spaces before the lookup.
	 */
	static String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.',?!-*" + '\"' + " ";

	/**
	 * There are 44 tables, matching every entry of chars except the trailing space.
	 */
	static int[][] letters =
	{ zero,one,two,three,four,five,six,seven,eight,nine,
	  achar,bchar,cchar,dchar,echar,fchar,gchar,hchar,ichar,jchar,kchar,lchar,mchar,nchar,ochar,pchar,
	  qchar,rchar,schar,tchar,uchar,vchar,wchar,xchar,ychar,zchar,point,apos,comma,qmark,exmark,dash,
	  aster,quotes  };
}
