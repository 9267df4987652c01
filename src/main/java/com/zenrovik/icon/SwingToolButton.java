package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Icon tool button. It shows a grayed image until the pointer enters and shifts the image by one
 * pixel while pressed. It can optionally auto-repeat while held.
 */
public class SwingToolButton extends JButton implements ActionListener {

	static RGBImageFilter filter;

	Timer timer;
	Dimension prefdim;
	boolean up;
	boolean entered;
	boolean repeat;
	Image img;
	Image alt;
	boolean loaded; // image offsets are computed on first paint
	int x, y;

	public SwingToolButton(Image img, String tip, Dimension pref,
	        ActionListener listen, String comm) {
		// One grayscale filter is shared by all buttons.
		if (filter == null)
			filter = new GOF(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		this.img = img;
		alt = getAlternateImage(img);
		prefdim = pref;
		setPreferredSize(pref);
		if (tip != null)
			setToolTipText(tip);
		addActionListener(listen);
		if (comm != null)
			setActionCommand(comm);
		setBorderPainted(false);
	}

	/**
	 * Timer callback for repeat mode. It stops as soon as the button has been released.
	 */
	public void actionPerformed(ActionEvent event) {
		if (up)
			return;
		doClick();

		// This is where pauses after initial press are handled when the
		// button is held down.
		if (timer.getDelay() == 300)
			timer.setDelay(10); // fast repeat after first one
		timer.start();
	}

	Image getAlternateImage(Image img) {
		Image grayed = createImage(new FilteredImageSource(img.getSource(),
		        filter));
		// Waits for the filtered image, as for img, so the first paint shows it: paintComponent
		// draws it with no observer, and nothing repaints the button when it arrives.
		IPUtils.loadImage(grayed);
		return grayed;
	}

	public void paintComponent(Graphics g) {
		if (img == null)
			return;
		// Centers the image once, e.g. a 16x16 image in a 24x24 button gives x = y = 4. If the
		// image has not loaded yet, getWidth returns -1 and these offsets are kept anyway.
		if (!loaded) {
			x = (prefdim.width - img.getWidth(null)) / 2;
			y = (prefdim.height - img.getHeight(null)) / 2;
			loaded = true;
		}
		g.setColor(getBackground());
		g.fillRect(0, 0, prefdim.width, prefdim.height);
		if (!entered) {
			g.drawImage(alt, x, y, null);
		}
		else if (up)
			g.drawImage(img, x, y, null);
		else
			g.drawImage(img, x + 1, y + 1, null);

		if (entered) {
			g.setColor(Color.lightGray);
			g.draw3DRect(0, 0, prefdim.width - 1, prefdim.height - 1, up);
		}
	}

	public void processMouseEvent(MouseEvent evt) {
		// A disabled button ignores all mouse events, so it shows no hover or press feedback.
		if (!isEnabled()) {
			return;
		}
		switch (evt.getID()) {

		case MouseEvent.MOUSE_PRESSED:
			up = false;
			repaint();
			// if repeating, start the timer when the button is pressed
			if (repeat) {
				// This is where pauses after initial press are handled when
				// the button is held down.
				if (timer == null)
					timer = new Timer(300, this);
				else
					timer.setDelay(300);
				timer.setRepeats(false);
				timer.start();
			}
			break;

		case MouseEvent.MOUSE_RELEASED:
			up = true;
			repaint();
			if (!contains(evt.getX(), evt.getY()))
				return;
			break;

		case MouseEvent.MOUSE_ENTERED:
			up = true;
			entered = true;
			repaint();
			break;

		case MouseEvent.MOUSE_EXITED:
			// Setting up here also stops repeating when a press is dragged off the button.
			up = true;
			repaint();
			entered = false;
			break;

		default:
		}
		super.processMouseEvent(evt);
	}

	void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	private static class GOF extends RGBImageFilter {
		private final SwingToolButton button;

		public GOF(SwingToolButton button) {
			this.button = button;
			canFilterIndexColorModel = true;
		}

		/**
		 * Averages r, g and b and forces alpha opaque. For example, 0x306090 gives (48+96+144)/3 =
		 * 96, which yields 0xff606060.
		 */
		public int filterRGB(int x, int y, int rgb) {
			int gray = (((rgb & 0xff0000) >> 16) + ((rgb & 0xff00) >> 8) + (rgb & 0xff)) / 3; // (r+g+b)/3;
			return 0xff000000 + (gray << 16) + (gray << 8) + gray;
		}
	}

}
