/*
 * Edits an animated-cursor (ANI) file held in an Anih. The edits are made inside a dialog that
 * shows each frame as a clickable thumbnail, plus the title and artist, hotspot, frame sequence,
 * per-frame delays, default delay and step count, and a live preview. Every control writes
 * straight into the shared Anih and sets the static changed flag. saveIt writes the whole Anih
 * back to its file. The Add and Edit actions close the dialog and hand a frame to the painter,
 * recording the target in the static editnum. saveImage later reopens the file, writes the painted
 * image into it and opens a fresh dialog on the result.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

//  Description:	Animation (ANI file)
public class OpenA extends IPDialog implements ActionListener
{
	/**
	 * The animation being edited; every control mutates it in place, and saveIt serialises it as
	 * it stands.
	 */
	Anih curr;
	AniImage ani;
	/**
	 * Thumbnail the user has selected, or null; Edit and Delete act on it and resetTitle reports
	 * it.
	 */
	ABox currbox;
	/**
	 * Frame index the painter is editing: -1 makes saveImage append a new frame, any other value
	 * makes it redraw that frame.
	 */
	static int editnum;

	JScrollPane scroll;
	JPanel spread;
	JPanel anipanel;
	/**
	 * Set by every edit and cleared by a successful save or close; static so the flag set in
	 * saveImage carries into the dialog it opens.
	 */
	static boolean changed;

	/**
	 * Assigned by the Vals constructor, so it exists before deleteFrame or Seq update the step
	 * count shown.
	 */
	ValueBox blits;
	/**
	 * Both models are created by the Rates and Seq constructors, which must run before loadRate
	 * and loadSeq.
	 */
	DefaultListModel ratevals, seqvals;
	JTextField artist, name;

	/**
	 * Button labels; the listeners compare each action command against these same constants.
	 */
	String CLOSE = "Close";
	String STRIP = "Create strip...";
	String SAVE = "Save";
	String EMPTY = " Empty";
	String DEFINE = "Define";
	String CLEAR = "Clear  ";
	static OpenA handle;

	OpenA(Anih curr)
	{
		super("");
		handle=this;
		this.curr = curr;
		resetTitle();
		jp.setLayout(new BorderLayout());

		JPanel lp = new JPanel();
		lp.setLayout(new BorderLayout());
		lp.add(new EditPanel(this), BorderLayout.NORTH);
		spread = new JPanel();
		spread.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		scroll = new JScrollPane();
		scroll.setBorder( BorderFactory.createLoweredBevelBorder() );
		scroll.getViewport().add(spread);
		lp.add(scroll, BorderLayout.CENTER);

		// One thumbnail per frame, numbered by its index in curr.imgs.
		int i;
		int s = curr.num;
		for (i = 0; i < s; i++) spread.add(new ABox(this, curr.imgs[i], i));

		JPanel ip2 = new JPanel();
		ip2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Internal data"));
		ip2.add(new JLabel("Title"));
		ip2.add(name = new JTextField(20));
		name.setFont(SysProps.MSG_FONT);
		if (curr.name != null) name.setText(curr.name);

		ip2.add(new JLabel("  Artist"));
		ip2.add(artist = new JTextField(20));
		artist.setFont(SysProps.MSG_FONT);
		if (curr.artist != null) artist.setText(curr.artist);
		lp.add(ip2, BorderLayout.SOUTH);
		jp.add(lp, BorderLayout.NORTH);

		ip2 = new JPanel();
		ip2.setLayout(new FlowLayout());
		ip2.add(new Hotspot(this));
		ip2.add(new Seq(this));
		anipanel = new JPanel();
		anipanel.setLayout(new GridLayout(1, 1));
		anipanel.add(ani = new AniImage(curr));
		anipanel.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(2,2,2,2), BorderFactory.createLoweredBevelBorder()));
		ip2.add(anipanel);
		ip2.add(new Rates(this));
		ip2.add(new Vals(this));
		jp.add(ip2, BorderLayout.CENTER);

		ip2 = new JPanel();
		ip2.setLayout(new FlowLayout());
		ip2.setBorder(BorderFactory.createCompoundBorder(
		BorderFactory.createEmptyBorder(2,2,2,2), BorderFactory.createEtchedBorder()));
		AbstractButton bb;
		ip2.add(bb = new LibButton(STRIP));
		bb.addActionListener(this);
		ip2.add(bb = new LibButton(SAVE));
		bb.addActionListener(this);
		ip2.add(bb = new LibButton(CLOSE));
		bb.addActionListener(this);
		jp.add(ip2, BorderLayout.SOUTH);

		// Runs last because the list models and the blits box only exist once Seq, Rates and Vals
		// have been built.
		loadSeq();
		loadRate();
		finishOff();
	}

	public void actionPerformed(ActionEvent ev)
	{
		String comm = ev.getActionCommand();

		if (comm == CLOSE) { closeWindow(); return;  }

		if (comm == STRIP)
		{
			// Frames are laid side by side: with 4 frames 32 wide and 32 high, the strip is 128x32
			// and frame i starts at x=32*i.
			BufferedImage strip = new BufferedImage(curr.wid * curr.num, curr.hgt, BufferedImage.TYPE_INT_RGB);
			Graphics g2 = strip.createGraphics();
			int i, startx = 0;
			for (i = 0; i < curr.num; i++)
			{
				g2.drawImage(curr.imgs[i], startx, 0, null);
				startx += curr.wid;
			}
			new StripDialog(strip);
			return;
		}

		if (comm == SAVE)
		{
			if (saveIt()) closeDialog();
			return;
		}
	}

	/**
	 * If there are unsaved edits the user must confirm; Cancel leaves the dialog open. The preview
	 * is halted before the dialog goes.
	 */
	void closeWindow()
	{
		if (changed)
		{
			if (!IPQ.ask("The file has been changed, close without saving?", "Close", "Cancel")) return;
		}
		ani.halt();
		changed = false;
		closeDialog();
		if (FileManager.currfile != null && FileManager.currfile.compareTo(curr.file) == 0)
			IPUtils.newIcon();
	}

	/**
	 * Removes one frame and keeps the rate list, the sequence and the step count consistent with
	 * it. The preview is torn down first and rebuilt at the end so it plays the new arrays.
	 */
	void deleteFrame(ABox bx)
	{
		stopAni();
		changed = true;
		int delnum = bx.num;
		int oldnum = curr.num;
		curr.num--;
		BufferedImage[] im = new BufferedImage[curr.num];
		// Copies every frame except delnum: deleting index 1 from [a,b,c,d] gives [a,c,d].
		int i = 0, j = 0;
		while (i < delnum)
			im[j++] = curr.imgs[i++];
		i++;
		while (i < oldnum)
			im[j++] = curr.imgs[i++];

		curr.imgs = im;
		currbox = null;
		spread.removeAll();
		for (i = 0; i < curr.num; i++) spread.add(new ABox(this, im[i], i));
		spread.validate();

		// Rates are copied by frame index up to the old frame count, so this expects one rate
		// entry per frame.
		if (curr.rate != null)
		{
			int[] r = new int[curr.num];
			i = 0;
			j = 0;
			while (i < delnum)
				r[j++] = curr.rate[i++];
			i++;
			while (i < oldnum)
				r[j++] = curr.rate[i++];
			curr.rate = r;
		}

		// Sequence entries naming the deleted frame are dropped and those above it shift down by
		// one. With delnum 1, [0,1,2,1,3] becomes [0,1,2] and blits becomes 3.
		if (curr.seq != null)
		{
			int l = curr.seq.length;
			int[] ns = new int[l];
			j = 0;
			for (i = 0; i < l; i++)
				if (curr.seq[i] != delnum)
				{
					ns[j] = curr.seq[i];
					if (ns[j] > delnum) ns[j]--;
					j++;
				}

			if (j != 0)
			{
				int[] ns1 = new int[j];
				for (i = 0; i < j; i++) ns1[i] = ns[i];
				curr.seq = ns1;
			}
			else
			{
				curr.seq = null;
			}

			// the sequence is dropped when it only referred to the deleted frame
			curr.blits = curr.seq != null ? curr.seq.length : curr.num;
			loadSeq();
		}
		else
		{
			curr.blits = curr.num;
		}

		blits.set(curr.blits);
		loadRate();
		resetTitle();
		startAni();
		repaint();
	}

	/**
	 * Shows the per-frame delays, numbered from 1, e.g. " No.2: 8"; an absent list shows the EMPTY
	 * marker.
	 */
	void loadRate()
	{
		ratevals.removeAllElements();
		if (curr.rate == null)
		{
			ratevals.addElement(EMPTY);
			return;
		}
		int i, l = curr.rate.length;
		for (i = 0; i < l; i++)
			ratevals.addElement(new StringBuffer(" No.").append(i + 1).append(": ").append(
			String.valueOf(curr.rate[i])).toString());
	}

	/**
	 * Frame indices are shown 1-based: a stored 2 appears as " No: 3".
	 */
	void loadSeq()
	{
		seqvals.removeAllElements();
		if (curr.seq == null)
		{
			seqvals.addElement(EMPTY);
			return;
		}
		int i, l = curr.seq.length;
		for (i = 0; i < l; i++)
			seqvals.addElement(new StringBuffer(" No: ").append(String.valueOf(curr.seq[i] + 1)).toString());
	}

	/**
	 * The title names the selected frame (1-based) when there is one, otherwise the frame count.
	 */
	void resetTitle()
	{
		if (currbox == null)
		{
			setTitle(new StringBuffer(" ").append(
			curr.num).append(" frames in '").append(
			curr.file.getName()).append("'").toString());
		}
		else
		{
			setTitle(new StringBuffer(" Frame ").append(
			currbox.num + 1).append(" selected from '").append(
			curr.file.getName()).append("'").toString());
		}
	}

	/**
	 * Reopens the painter's current file rather than using an open dialog's data, and refuses when
	 * the painter's canvas size differs from the animation's frame size.
	 */
	static void saveImage()
	{
		if (FileManager.currfile == null) return;
		Anih anih = AUtils.tryOpen(FileManager.currfile);
		if (anih == null) { new IPZap("Error opening the ANI file"); return; }
		if (anih.wid != IconPainter.cols || anih.hgt != IconPainter.rows)
			{ new IPZap("Image size mismatch"); return; }
		changed = true;
		int i;

		if (editnum <= -1)
		{
			// appending to ANI file.
			int was = anih.num++;
			BufferedImage[] m = new BufferedImage[anih.num];
			for (i = 0; i < was; i++) m[i] = anih.imgs[i];
			m[was] = new BufferedImage(anih.wid, anih.hgt, BufferedImage.TYPE_INT_RGB);
			m[was].createGraphics().drawImage(IconPainter.curr, 0, 0, null);
			anih.imgs = m;
			if (anih.rate != null)
			{
				int[] r = new int[anih.num];
				for (i = 0; i < was; i++) r[i] = anih.rate[i];
				// The appended frame borrows the first frame's delay: rates [5,8,9] become
				// [5,8,9,5].
				r[was] = anih.rate[0];
				anih.rate = r;
			}
			// Without a sequence the steps follow the frames, as in ACreator.appendImage.
			if (anih.seq == null) anih.blits = anih.num;
		}
		else
		{
			anih.imgs[editnum].createGraphics().drawImage(IconPainter.curr, 0, 0, null);
		}
		// A new dialog shows the result; the changed flag set above makes it prompt before closing
		// unsaved.
		new OpenA(anih);
	}

	/**
	 * Returns false without writing when the rate list length differs from the frame count or the
	 * write fails. The caller closes the dialog only on true.
	 */
	boolean saveIt()
	{
		if (curr.rate != null &&curr.rate.length != curr.num)
		{
			new IPZap("The number of rate values must match the number of frames - clear or define the rate list");
			return false;
		}
		String nn = name.getText();
		// A blank title clears the name and leaves the stored artist as it was; the artist is only
		// taken from the field when a title is given.
		if (nn.equals("")) curr.name = null;
		else
		{
			curr.name = nn;
			curr.artist = artist.getText();
		}

		try
		{
			// The data goes to a temporary file first and then replaces the target in one move, so
			// an exception in asave leaves the existing file untouched. deleteOnExit removes the
			// temporary file if the move never happens.
			File tf = File.createTempFile("IPF#","tmp");
			tf.deleteOnExit();
			try (FileOutputStream fos = new FileOutputStream(tf))
			{
				ACreator.asave(fos, curr);
			}
			Files.move(tf.toPath(), curr.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException io)
		{
			new IPZap("Error writing ANI file");
			return false;
		}
		changed = false;
		RecentFiles.addFile(curr.file);
		return true;
	}

	/**
	 * Builds a fresh preview from curr, so it reflects any changes made since stopAni.
	 */
	void startAni()
	{
		anipanel.add(ani = new AniImage(curr));
		anipanel.validate();
	}

	void stopAni()
	{
		anipanel.removeAll();
		ani.halt();
		ani = null;
	}

	/**
	 * Hover title; it includes the total frame count so the user sees the position, e.g. " Frame 3
	 * of 5".
	 */
	void tempTitle(int num)
	{
		setTitle(new StringBuffer(" Frame ").append(
		num + 1).append(" of ").append(curr.num).append(" in '").append(
		curr.file.getName()).append("'").toString());
	}

	/**
	 * Add, Edit and Delete frame buttons. Add and Edit save pending edits first and abort if that
	 * save fails.
	 */
	static class EditPanel extends JPanel implements ActionListener
	{
		OpenA owner;

		String EDIT = "Edit frame";
		String DELETE = "Delete frame";
		String ADD = "Add frame";

		EditPanel(OpenA parent)
		{
			owner = parent;
			setLayout(new FlowLayout());
			setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(2,2,2,2), BorderFactory.createEtchedBorder()));
			AbstractButton bb;

			add(bb = new LibButton(ADD));
			bb.addActionListener(this);
			add(bb = new LibButton(EDIT));
			bb.addActionListener(this);
			add(bb = new LibButton(DELETE));
			bb.addActionListener(this);
		}

		public void actionPerformed(ActionEvent ev)
		{
			String comm = ev.getActionCommand();
			if (comm == ADD)
			{
				if (changed)
				{
					if (!owner.saveIt()) return;
				}
				// editnum -1 makes the later saveImage append. The painter is resized to the frame
				// size, because saveImage rejects a canvas of another size.
				owner.closeDialog();
				editnum = -1;
				FileManager.filetype = FileManager.ANI;
				if (owner.curr.wid != IconPainter.cols ||
				owner.curr.hgt != IconPainter.rows)
				IconPainter.init(owner.curr.wid, owner.curr.hgt);  
				Bar.setFile(owner.curr.file);
				return;
			}
			// Pending edits are saved before the selection is checked, so a click with nothing
			// selected can still write the file.
			if (comm == EDIT)
			{
				if (changed)
				{
					if (!owner.saveIt()) return;
				}
				if (owner.currbox == null)
				{
					new IPZap("First click on the frame to select it");
					return;
				}
				owner.closeDialog();
				FileManager.filetype = FileManager.ANI;
				// Points saveImage at the selected frame so the painted result overwrites it.
				editnum = owner.currbox.num;
				FileUtils.displayIt(owner.curr.file, owner.curr.imgs[owner.currbox.num]);
				// Re-assigned after displayIt returns so these values hold from then on.
				FileManager.filetype = FileManager.ANI;
				editnum = owner.currbox.num;
				return;
			}
			if (comm == DELETE)
			{
				if (owner.currbox == null)
				{
					new IPZap("First click on the frame to delete");
					return;
				}
				// Deleting the last frame is refused, so curr.num stays at least 1.
				if (owner.curr.num == 1)
				{
					new IPZap("There has to be at least frame in the animation");
					return;
				}
				owner.deleteFrame(owner.currbox);
			}
		}
	}

	/**
	 * Default frame delay and step count, each limited to 1..1000. Any source other than the rate
	 * box is taken to be the blits box.
	 */
	static class Vals extends JPanel implements ValueAdjuster
	{
		OpenA owner;
		ValueBox rate;

		Vals(OpenA parent)
		{
			owner = parent;
			setLayout(new BorderLayout());
			add(rate = new ValueBox("Frame delay (jiffies)", owner.curr.jiffies, 1, 1000, this), BorderLayout.NORTH);
			add(owner.blits = new ValueBox("Blits", owner.curr.blits, 1, 1000, this), BorderLayout.SOUTH);
		}

		public void setValue(ValueBox src, int val)
		{
			changed = true;
			if (src == rate) owner.curr.jiffies = val;
			else owner.curr.blits = val;
		}
	}

	/**
	 * Hotspot limited to the frame: a 32-wide frame allows x from 0 to 31.
	 */
	static class Hotspot extends JPanel implements ValueAdjuster
	{
		OpenA owner;
		ValueBox xspot, yspot;

		Hotspot(OpenA parent)
		{
			owner = parent;
			setLayout(new BorderLayout());
			add(xspot = new ValueBox("X hotspot", owner.curr.xspot, 0, owner.curr.wid - 1, this), BorderLayout.NORTH);
			add(yspot = new ValueBox("Y hotspot", owner.curr.yspot, 0, owner.curr.hgt - 1, this), BorderLayout.SOUTH);
		}

		public void setValue(ValueBox src, int val)
		{
			changed = true;
			if (src == xspot) owner.curr.xspot = val;
			else owner.curr.yspot = val;
		}
	}

	/**
	 * Per-frame delay list with Clear and Define buttons. The Clear and Define labels are shared
	 * with Seq, but each panel has its own listener.
	 */
	static class Rates extends JPanel implements ActionListener
	{
		OpenA owner;

		Rates(OpenA parent)
		{
			owner = parent;
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Delays (jiffies)"));
			JScrollPane ispy = new JScrollPane();
			owner.ratevals = new DefaultListModel();
			JList sp = new JList();
			sp.setFont(SysProps.MSG_FONT);
			ispy.setPreferredSize(new Dimension(80, 100));
			sp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sp.setModel(owner.ratevals);
			ispy.getViewport().setView(sp);
			add(ispy, BorderLayout.NORTH);
			AbstractButton bb;
			add(bb = new LibButton(owner.CLEAR), BorderLayout.CENTER);
			bb.addActionListener(this);
			add(bb = new LibButton(owner.DEFINE), BorderLayout.SOUTH);
			bb.addActionListener(this);
		}

		public void actionPerformed(ActionEvent ev)
		{
			if (ev.getActionCommand() == owner.CLEAR)
			{
				if (owner.curr.rate == null) return;
				// With no default delay set, the first per-frame delay becomes the default, so the
				// animation keeps a delay once the list is gone.
				if (owner.curr.jiffies == 0) owner.curr.jiffies = owner.curr.rate[0];
				changed = true;
				owner.curr.rate = null;
				owner.loadRate();
				return;
			}

			int[] ns;
			// A null result leaves the rates and the preview untouched.
			ns = DefineRate.getRate(owner.curr);
			if (ns != null)
			{
				owner.stopAni();
				changed = true;
				owner.curr.rate = ns;
				owner.loadRate();
				owner.startAni();
			}
		}
	}

	static class Seq extends JPanel implements ActionListener
	{
		OpenA owner;

		Seq(OpenA parent)
		{
			owner = parent;
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sequence"));
			JScrollPane ispy = new JScrollPane();
			owner.seqvals = new DefaultListModel();
			JList sp = new JList();
			sp.setFont(SysProps.MSG_FONT);
			ispy.setPreferredSize(new Dimension(80, 100));
			sp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			sp.setModel(owner.seqvals);
			ispy.getViewport().setView(sp);
			add(ispy, BorderLayout.NORTH);
			AbstractButton bb;
			add(bb = new LibButton(owner.CLEAR), BorderLayout.CENTER);
			bb.addActionListener(this);
			add(bb = new LibButton(owner.DEFINE), BorderLayout.SOUTH);
			bb.addActionListener(this);
		}

		public void actionPerformed(ActionEvent ev)
		{
			if (ev.getActionCommand() == owner.CLEAR)
			{
				if (owner.curr.seq == null) return;
				changed = true;
				owner.curr.seq = null;
				// Without a sequence, one step per frame.
				owner.curr.blits = owner.curr.num;
				owner.blits.set(owner.curr.blits);
				owner.loadSeq();
				return;
			}

			int[] ns = DefineSeq.getSeq(owner.curr);
			if (ns != null)
			{
				owner.stopAni();
				// With a sequence, the step count is the sequence length.
				owner.curr.blits = ns.length;
				owner.blits.set(owner.curr.blits);
				changed = true;
				owner.curr.seq = ns;
				owner.loadSeq();
				owner.startAni();
			}
		}
	}

	/**
	 * Frame thumbnail with a 3-pixel frame on every side: a 32x32 frame asks for 38x38.
	 */
	static class ABox extends JPanel
	{
		OpenA owner;
		BufferedImage bi;
		boolean entered, pressed;
		int num;

		ABox(OpenA currdialog, BufferedImage slide, int n)
		{
			owner = currdialog;
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			bi = slide;
			num = n;
		}

		public Dimension getPreferredSize() { return new Dimension(bi.getWidth() + 6, bi.getHeight() + 6); }

		/**
		 * While highlighted, the border is solid green with red dashes, or orange with blue when
		 * this box is selected. The dashes are 4 pixels long every 8. Otherwise the border is
		 * painted over with the parent's background.
		 */
		public void paintComponent(Graphics gg)
		{
			Graphics2D g = (Graphics2D)gg;
			Dimension d = getPreferredSize();

			int i, dl, dt, dr, db;
			dl = 0;
			dt = 0;
			// Right and bottom border strips start 3 pixels in from the edge, e.g. at 35 for a
			// 38-wide box.
			dr = d.width - 3;
			db = d.height - 3;

			if (entered)
			{
				if (owner.currbox != this)  g.setColor(Color.green);
				else g.setColor(Color.orange);
				g.fillRect(dl, dt, d.width, 3);
				g.fillRect(dr, dt, 3, d.height);
				g.fillRect(dl, db, d.width, 3);
				g.fillRect(dl, dt, 3, d.height);
				if (owner.currbox != this)  g.setColor(Color.red);
				else g.setColor(Color.blue);
				for (i = 0; i < d.width; i += 8)
				{
					g.fillRect(i, dt, 4, 3);
					g.fillRect(i, db, 4, 3);
				}
				for (i = 0; i < d.height; i += 8)
				{
					g.fillRect(dl, i, 3, 4);
					g.fillRect(dr, i, 3, 4);
				}
			}
			else
			{
				g.setColor(getParent().getBackground());
				g.fillRect(0, 0, d.width, d.height);
			}
			g.drawImage(bi, dl + 3, dt + 3, null);
		}

		/**
		 * Hovering highlights a box and shows a temporary title. Pressing selects it, and pressing
		 * the selected box deselects it. The selected box ignores enter and exit, so it stays
		 * highlighted.
		 */
		public void processMouseEvent(MouseEvent ev)
		{
			switch (ev.getID())
			{
			case MouseEvent.MOUSE_ENTERED:
				if (owner.currbox == this) return;
				owner.tempTitle(num);
				entered = true;
				repaint();
				return;

			case MouseEvent.MOUSE_PRESSED:
				if (owner.currbox != this)
				{
					ABox was = null;
					if (owner.currbox != null) was = owner.currbox;
					owner.currbox = this;
					// The previous selection loses its highlight. This box keeps entered set from
					// the hover, so it repaints in the selected colours.
					if (was != null)
					{
						was.entered = false;
						was.repaint();
					}
					repaint();
					owner.resetTitle();
					return;
				}
				else
				{
					entered = false;
					owner.currbox = null;
					repaint();
					owner.tempTitle(num);
				}
				return;

			case MouseEvent.MOUSE_EXITED:
				if (owner.currbox == this) return;
				owner.resetTitle();
				entered = false;
				repaint();
				return;
			}
		}
	}
}
