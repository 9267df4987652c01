/*
 * Shows a file-chooser dialog that lists a directory's subdirectories first, then its files whose
 * names end with one of the given suffixes, each group sorted by name ignoring case. A "Look in"
 * combo holds every filesystem root plus the chain of directories from a root down to the current
 * one. setDir fills the list, while setUpDir, removeLookin and valueChanged keep that chain in
 * step. The ignore flag stops the code's own combo edits from re-entering actionPerformed. The
 * static ask and getImage build the dialog and then read the static currdir, currfile, fn and il,
 * which the dialog's handlers leave holding the outcome.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FileFinder extends IPDialog implements ActionListener,
                                             ListSelectionListener
{
  /**
   * Dialog modes; CHOOSE and CHOOSE_FILE are both below SAVE, so type < SAVE tests for an open
   * dialog with a read-only name field.
   */
  static final int CHOOSE = 0;
  static final int CHOOSE_FILE = 1;
  static final int SAVE = 2;
  /**
   * Background of the highlighted row in the Look in combo.
   */
  static Color ALTCOL = new Color(153, 153, 255);
  Dimension SQ = new Dimension(26, 26);
  Dimension DIM = new Dimension(250, 20);
  JList list;
  DefaultListModel vals;
  JScrollPane sp;
  JComboBox lookin;
  /**
   * Static so that ask can read the result after the dialog is built; currdir is the directory
   * listed now and currfile the file last picked, or null.
   */
  static File currdir, currfile;
  File homedir;
  /**
   * Loaded by the first dialog built and then shared by all later ones and by both renderers.
   */
  static Image dirimg, diskimg;
  static ImageIcon diricon, diskicon, docicon;
  LibButton goup, gohome, select, cancel;
  /**
   * Set while the code itself changes the combo, so that actionPerformed skips the events this
   * fires.
   */
  boolean ignore;
  int type;
  static ImageLook il;
  static JTextField fn;
  /**
   * Only the first slen entries of suffix are matched; the rest of the array is spare room.
   */
  String[] suffix;
  /**
   * Index of the list row last handled by valueChanged; setDir resets it to -2 so no row in a
   * fresh listing counts as already handled.
   */
  int curridx;
  int slen;
  /**
   * Builds the dialog, lists dir and fills the combo with the path to it; type picks the mode,
   * fntitle titles the name field, and suffix with slen choose which files appear.
   */
  FileFinder(File dir, String title, int type, String fntitle, 
             String[] suffix, int slen)
  {
    super(" " + title);
    this.type = type;
    this.suffix = suffix;
    this.slen = slen;
    currdir = dir;
    homedir = dir;
    // The null check loads the icons only once, on the first dialog.
    if (dirimg == null)
    {
      dirimg = IPUtils.getSystemImage("dir.gif");
      diricon = new ImageIcon(dirimg);
      docicon = new ImageIcon(IPUtils.getSystemImage("doc.gif"));
      diskimg = IPUtils.getSystemImage("disk.gif");
      diskicon = new ImageIcon(diskimg);
    }
    jp.setLayout(new BorderLayout());
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 6, 5));
    panel.add(new JLabel("Look in:"));
    panel.add(lookin = new JComboBox());
    lookin.setRenderer(new LCRenderer(this));
    // Roots go in first; setUpDir later finds a root by matching path prefixes against these
    // entries.
    addRoots();
    panel.add(goup = new LibButton(null, "updir.gif"));
    goup.addActionListener(this);
    goup.setPreferredSize(SQ);
    goup.setToolTipText("Go up a directory level");
    panel.add(gohome = new LibButton(null, "home.gif"));
    gohome.addActionListener(this);
    gohome.setPreferredSize(SQ);
    gohome.setToolTipText("Go to the home directory");
    jp.add(panel, "North");
    
    panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setLayout(new BorderLayout());
    sp = new JScrollPane();
    sp.setPreferredSize(new Dimension(100, 200));
    vals = new DefaultListModel();
    list = new JList();
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setCellRenderer(new FFRenderer(this, list));
    list.setModel(vals);
    sp.getViewport().setView(list);
    panel.add(sp, "Center");
    // Only CHOOSE gets a preview panel; il is static so getImage can read its image afterwards.
    if (type == CHOOSE)
      panel.add(il = new ImageLook(), "East");
    jp.add(panel, "Center");
    // Listeners are attached only once the list model exists, since both handlers end in setDir,
    // which fills vals.
    lookin.addActionListener(this);
    list.addListSelectionListener(this);
    
    JPanel bottom = new JPanel();
    panel = new JPanel();
    panel.setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(), fntitle));
    panel.add(fn = new JTextField(25));
    fn.setFont(SysProps.MSG_FONT);
    bottom.add(panel);
    
    // Open modes fill the name only by picking a file, and keep Open disabled until valueChanged
    // records one.
    if (type < SAVE)
      fn.setEditable(false);
    
    JPanel buttons = new JPanel();
    buttons.setLayout(new BorderLayout());
    String selname;
    if (type < SAVE)
      selname = "Open  ";
    else
      selname = "Save   ";
    buttons.add(select = new LibButton(selname), "North");
    select.addActionListener(this);
    if (type < SAVE)
      select.setEnabled(false);
    buttons.add(cancel = new LibButton("Cancel"), "South");
    cancel.addActionListener(this);
    bottom.add(buttons);
    jp.add(bottom, "South");
    
    // setDir must run first because it sets currdir, which setUpDir reads to build the combo
    // chain.
    setDir(currdir);
    setUpDir();
    
    if (type == SAVE)
      fn.requestFocus();
    finishOff();
  }
  /**
   * Handles combo choices and the four buttons; Open only closes, since valueChanged has already
   * stored the pick in currfile and fn.
   */
  public void actionPerformed(ActionEvent ae)
  {
    Object obj = ae.getSource();
    if (obj instanceof JComboBox)
    {
      if (!ignore)
      {
        File dir = (File)lookin.getSelectedItem();
        // A null listing means the drive can't be read, so the combo is put back to the current
        // directory under ignore and the list is left as it was.
        if (dir.listFiles() == null)
        {
          new IPZap("The device '" + dir.getAbsolutePath() + "' is not"
                    + " accessible.");
          ignore = true;
          lookin.setSelectedItem(currdir);
          ignore = false;
          return;
        }
        // Dropping the entries below the chosen directory leaves the chain ending at it.
        removeLookin(dir);
        setDir(dir);
      }
    }
    else if (obj instanceof LibButton)
    {
      LibButton but = (LibButton)obj;
      if (but == goup)
      {
        // A root has depth 0 and no parent, so going up stops there.
        if (getDepth(currdir) == 0)
          return;
        File dir = currdir.getParentFile();
        setDir(dir);
        // removeLookin keeps the parent and drops the directory just left and anything below it.
        removeLookin(dir);
      }
      else if (but == gohome)
      {
        setDir(homedir);
//       Drop every non-root entry, then rebuild the path to the home directory
        Vector hold = new Vector();
        int tot = lookin.getItemCount();
        File dir;
        for (int i = 0; i < tot; i++)
        {
          dir = (File)lookin.getItemAt(i);
          // Depth above 0 marks a non-root; entries are collected first because removing while
          // indexing would shift later items.
          if (getDepth(dir) > 0)
            hold.addElement(dir);
        }
        tot = hold.size();
        ignore = true;
        for (int i = 0; i < tot; i++)
          lookin.removeItem(hold.elementAt(i));
        ignore = false;
        // setUpDir rebuilds from currdir, which setDir has just set to homedir.
        setUpDir();
      }
      else if (but == cancel)
      {
        // Clearing the preview image makes getImage return null, and emptying fn and currfile
        // makes ask return null.
        if (il != null)
        {
          il.flush();
          il.img = null;
        }
        fn.setText(IPUtils.EMPTY);
        currfile = null;
        closeDialog();
      }
      else if (but == select)
      {
        closeDialog();
      }
    }
  }
  /**
   * Runs under ignore, since adding the first item to an empty combo selects it and fires an
   * action event.
   */
  void addRoots()
  {
    File[] roots = File.listRoots();
    int len = roots.length;
    ignore = true;
    for (int i = 0; i < len; i++)
      lookin.addItem(roots[i]);
    ignore = false;
  }
  /**
   * The results are read straight after construction from the statics the handlers set; for SAVE
   * an empty name means cancel, otherwise the name joins the last listed directory, so "icon.png"
   * in /tmp gives /tmp/icon.png.
   */
  static File ask(File dir, String title, int type, String fntitle,
                  String[] suffix, int slen)
  {
    new FileFinder(dir, title, type, fntitle, suffix, slen);
    if (type == SAVE)
    {
      if (fn.getText().equals(IPUtils.EMPTY))
        return null;
      return new File(currdir, fn.getText());
    }
    return currfile;
  }
  /**
   * Sorts the first max entries in place by name, ignoring case; each pass pushes the largest
   * remaining name to the end, so the next pass stops one place earlier, and a pass with no swap
   * ends the sort. With max 0 or 1 nothing is compared.
   */
  static void fileBubbleSort(File[] f, int max)
  {
    int last = max - 1, i;
    boolean change = false;
    while (true)
    {
      for (i = 0; i < last; i++)
      {
        if (f[i].getName().compareToIgnoreCase(f[i + 1].getName()) > 0)
        {
          File forSwap = f[i + 1];
          f[i + 1] = f[i];
          f[i] = forSwap;
          change = true;
        }
      }
      if (!change)
        return;
      change = false;
      last--;
    }
  }
  /**
   * Counts parent steps up to a root, so a root gives 0 and /home/a gives 2.
   */
  int getDepth(File dir)
  {
    int ret = 0;
    while (true)
    {
      dir = dir.getParentFile();
      if (dir == null)
        return ret;
      ret++;
    }
  }
  static Image getImage()
  {
    // Twelve slots hold the ten base suffixes with room for one more; .png is added only when
    // havejai is set.
    String[] suffix = new String[]
    {
      ".jpg", ".gif", ".ani", ".ico", ".cur", ".bmp",
      ".xbm", ".xpm", ".bm", ".pm", "", ""
    };
    int slen = 10;
    if (FileManager.havejai)
      suffix[slen++] = ".png";
    new FileFinder(FileManager.chooserdir, "Select image", CHOOSE, "File chosen",
                   suffix, slen);
    // Cancel has cleared this image, so null here means nothing was picked.
    return il.img;
  }
  void lastCall()
  {
    // Closing the window cancels, as Cancel does, so ask returns null for SAVE too.
    fn.setText(IPUtils.EMPTY);
    currfile = null;
    currdir = null;
  }
  /**
   * Removes each combo entry whose path starts with dir's path but isn't equal to it; with /a,
   * /a/b and /a/b/c listed and dir /a/b, only /a/b/c goes.
   */
  void removeLookin(File dir)
  {
    Vector hold = new Vector();
    int tot = lookin.getItemCount();
    String verify = dir.getAbsolutePath();
    for (int i = 0; i < tot; i++)
    {
      dir = (File)lookin.getItemAt(i);
      String val = dir.getAbsolutePath();
      if (val.startsWith(verify))
      {
        if (!val.equals(verify))
          hold.addElement(dir);
      }
    }
    int len = hold.size();
    ignore = true;
    for (int i = 0; i < len; i++)
      lookin.removeItem(hold.elementAt(i));
    ignore = false;
  }
  /**
   * Lists dir and makes it current, resetting the picked file, preview, Open button and name
   * field; if dir can't be listed, the list is left empty and currdir is unchanged.
   */
  void setDir(File dir)
  {
    if (getDepth(dir) == 0)
      goup.setEnabled(false);
    else
      goup.setEnabled(true);
    vals.removeAllElements();
    int index, i;
    File[] files = dir.listFiles();
    if (files == null)
      return;
    File f;
    int max = files.length;
    // One buffer serves both passes: the directories are copied into the model before matching
    // files overwrite the buffer from index 0.
    File[] fs = new File[max];
//  directories first, sorted by name
    index = 0;
    for (i = 0; i < max; i++)
    {
      f = files[i];
      if (f.isDirectory())
      {
        fs[index++] = f;
      }
    }
    fileBubbleSort(fs, index);
    for (i = 0; i < index; i++)
      vals.addElement(fs[i]);
//  then the files whose suffix matches, sorted by name
    int more = 0;
    for (i = 0; i < max; i++)
    {
      f = files[i];
      if (!f.isDirectory())
      {
        String fn = f.getName();
        // The end of the name is compared, ignoring case, with each suffix, so "Photo.JPG" matches
        // ".jpg" and "a.bm" matches ".bm".
        for (index = 0; index < slen; index++)
        {
          if (fn.regionMatches(true, fn.length() - suffix[index].length(), suffix[index], 0,
                               suffix[index].length()))
            break;
        }
        // index reaching slen means no suffix matched; a suffix longer than the name gives a
        // negative offset, which regionMatches treats as no match.
        if (index == slen)
          continue;
        fs[more++] = f;
      }
    }
    if (more > 0)
    {
      fileBubbleSort(fs, more);
      for (i = 0; i < more; i++)
        vals.addElement(fs[i]);
    }
    currfile = null;
    if (type < FileFinder.SAVE)
    {
      if (il != null)
        il.view(null);
      select.setEnabled(false);
    }
    // Cleared in every mode, SAVE included.
    fn.setText(IPUtils.EMPTY);
    currdir = dir;
    curridx = -2;
  }
  /**
   * Adds to the combo the chain from currdir's root down to currdir and selects currdir; it relies
   * on no non-root entries being present, as after construction or the home button's clear-out.
   */
  void setUpDir()
  {
    ignore = true;
    int tot = lookin.getItemCount();
    String dirname = currdir.getAbsolutePath();
    int i = 0;
    for (; i < tot; i++)
    {
      String val = ((File)lookin.getItemAt(i)).getAbsolutePath();
      // The first entry whose path prefixes currdir's is taken as its root.
      if (dirname.startsWith(val))
        break;
    }
    if (getDepth(currdir) == 0)
    {
      lookin.setSelectedIndex(i);
      ignore = false;
      return;
    }
    // No root matched, so the chain has nowhere to go.
    if (i == tot)
    {
      ignore = false;
      new IPZap("An expected device is missing - the program may not "
                + "function properly.");
      return;
    }
    // Each pass inserts at the slot after the root: for C:\a\b with C:\ at 0, C:\a\b goes in at 1,
    // then C:\a at 1 ahead of it, giving C:\, C:\a, C:\a\b; the loop stops once the next parent is
    // the root.
    File revpath = currdir;
    i++;
    while (true)
    {
      if (i == tot)
        lookin.addItem(revpath);
      else
        lookin.insertItemAt(revpath, i);
      revpath = revpath.getParentFile();
      if (revpath.getParentFile() == null)
        break;
//    each parent is inserted ahead of the child just added
      tot = -1;
    }
    lookin.setSelectedItem(currdir);
    ignore = false;
  }
  /**
   * Entering a directory lists it and adds it to the combo after its ancestors; picking a file
   * records it in currfile and fn, and in open modes also previews it and enables Open.
   */
  public void valueChanged(ListSelectionEvent lse)
  {
    int which = list.getSelectedIndex();
    if (which < 0)
      return;
    // Further events for the row already handled are dropped.
    if (curridx == which)
      return;
    curridx = which;
    File val = (File)vals.getElementAt(which);
    if (val.isDirectory())
    {
      setDir(val);
      int tot = lookin.getItemCount();
      String holddir = val.getAbsolutePath(), dirname;
      int i = 0;
      // The new directory's root is the first entry whose path prefixes its own.
      for (; i < tot; i++)
      {
        dirname = ((File)lookin.getItemAt(i)).getAbsolutePath();
        if (holddir.startsWith(dirname))
          break;
      }
      // The root is the last entry, so the directory is appended and selected; this selection is
      // made without ignore, so actionPerformed also handles it.
      if (i == tot - 1)
      {
        lookin.addItem(val);
        lookin.setSelectedIndex(tot);
        return;
      }
      // Skips past the ancestors already listed, so the directory lands right after its parent and
      // before the next root.
      for (; i < tot; i++)
      {
        dirname = ((File)lookin.getItemAt(i)).getAbsolutePath();
        if (!holddir.startsWith(dirname))
          break;
      }
      lookin.insertItemAt(val, i);
      ignore = true;
      lookin.setSelectedItem(val);
      ignore = false;
    }
    else if (type < FileFinder.SAVE)
    {
      currfile = val;
      if (il != null)
        il.view(val);
      select.setEnabled(true);
      fn.setText(val.getName());
    }
    else if (type == FileFinder.SAVE)
    {
      currfile = val;
      fn.setText(val.getName());
    }
  }
  /**
   * Draws combo entries itself: roots show their full path with the disk image, other directories
   * their name with the folder image. Popup rows are indented 1 + 8 pixels per level, so depth 2
   * starts at 17, while the closed combo's display (index -1) starts at 0.
   */
  static class LCRenderer extends Component implements ListCellRenderer
  {
    private final FileFinder finder;
    boolean isdisk;
    Color back;
    String txt;
    int indent;
    boolean selected;
    
    public LCRenderer(FileFinder finder)
    {
      this.finder = finder;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus)
    {
      File dir = (File) value;
      if (finder.getDepth(dir) > 0)
      {
        this.isdisk = false;
        this.txt = dir.getName();
      }
      else
      {
        this.isdisk = true;
        this.txt = dir.getAbsolutePath();
      }
      if (index < 0)
        this.indent = 0;
      else
        this.indent = 1 + finder.getDepth(dir) * 8;
      this.selected = selected;
      return this;
    }
    
    public Dimension getPreferredSize()
    {
      return finder.DIM;
    }
    
    public void paint(Graphics g)
    {
      // The background is read from the parent on first paint and kept.
      if (back == null)
        back = getParent().getBackground();
      g.setColor(selected ? FileFinder.ALTCOL : back);
      // Fills 30 pixels past the preferred width; the text starts 21 pixels right of the image's
      // left edge.
      g.fillRect(0, 0, finder.DIM.width + 30, finder.DIM.height);
      if (isdisk)
        g.drawImage(FileFinder.diskimg, indent, 2, null);
      else
        g.drawImage(FileFinder.dirimg, indent, 2, null);
      g.setFont(SysProps.MSG_FONT);
      g.setColor(Color.black);
      g.drawString(txt, indent + 21, 15);
    }
    
    /**
     * Paints directly without clearing first, since paint fills the whole cell.
     */
    public void update(Graphics g)
    {
      paint(g);
    }
  }
  
  static class FFRenderer extends DefaultListCellRenderer
  {
    private final FileFinder finder;
    
    FFRenderer(FileFinder finder, JList list)
    {
      this.finder = finder;
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      File dir = (File) value;
      // Passes the name rather than the File, whose toString would give the full path. The icon is
      // set after the parent, which clears it for a text value.
      super.getListCellRendererComponent(list, dir.getName(), index, isSelected, cellHasFocus);
      if (dir.isDirectory())
        setIcon(FileFinder.diricon);
      else
        setIcon(FileFinder.docicon);
      return this;
    }
  }
}
