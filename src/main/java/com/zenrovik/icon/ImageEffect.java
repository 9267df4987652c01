package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// Apply effects to the image
//
class ImageEffect extends IPDialog implements ActionListener, Adjuster {

  // Strings
  String BACK = "Repaint background", EFFECT = " Effect", UNDO = " Undo", APPLY = " Apply", GRAY = "Gray out",
      FUZZ = "Fuzz", BUTTON = "Button", DETECTION = "Edge detection", INVERT = "Invert", SHARPEN = "Sharpen", BRIGHTEN = "Brighten",
      BLUR = "Blur", DARKEN = "Darken", CUSTOM = "Custom Convolve", CANCEL = "Cancel", CHECK = "Checkered";

  static Font MSG_FONT = new Font("SansSerif", Font.BOLD, 12); // Message font

  CenterPanel center; // Image center

  JPanel north; // Top panel for adjusters
  BufferedImage orig, // Original starting image
      curr, //  Current modified image
      tmp, // Temporary buffer
      undobi; // Buffer for undoing
  int wid, hgt; // Image dimensions
  Dimension pdim; // Size of center panel

  static ImageEffect handle; // Common handle
  String curreffect; // Current effect in progress
  int currval, // Current setting in plus/minus control
      buttonwid; // Last set border width for buttons
  boolean undone; // True if undone
  EffectPopup popup; // Initial popup menu
  JTextField txt; // Current setting in text form
  PlusMinus pm; // Plus / minus control
  LibButton effect; // The Effect menu control

  // Constructor: open the dialog
  //
  ImageEffect() {
    super("Image effects."); // Call super class with caption
    handle = this; // Set handle
    wid = IconPainter.curr.getWidth();
    hgt = IconPainter.curr.getHeight();

    // Create starting image
    orig = new BufferedImage(wid, hgt, BufferedImage.TYPE_INT_RGB);
    // The dialog works on copies, so IconPainter.curr is only changed when Apply draws onto it.
    IPUtils.copy(IconPainter.curr, orig);

    // Buffer and current images
    tmp = new BufferedImage(wid, hgt, BufferedImage.TYPE_INT_RGB);
    // curr is what is shown and applied, and tmp is scratch for convolutions.
    curr = new BufferedImage(wid, hgt, BufferedImage.TYPE_INT_RGB);
    IPUtils.copy(orig, curr);

    // The centre panel is sized exactly to the image and never scales it.
    pdim = new Dimension(wid, hgt);
    jp.setLayout(new BorderLayout());

    // North panel is for the components
    north = new JPanel();
    north.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
        BorderFactory.createEtchedBorder()));

    // Add effect scroll control
    north.add(effect = new LibButton(EFFECT, "effect.gif"));
    effect.addActionListener(this);

    // Now the plus/minus and caption
    north.add(pm = new PlusMinus(this));
    pm.setEnabled(false);
    txt = new JTextField(10);
    txt.setFont(SysProps.MSG_FONT);
    txt.setEditable(false);
    north.add(txt);
    txt.setEnabled(false);
    txt.setBackground(Color.lightGray);

    // More controls
    LibButton btn;
    north.add(btn = new LibButton(UNDO));
    btn.addActionListener(this);
    jp.add(north, BorderLayout.NORTH);

    // The drawing center that paints the image - see if we need to scroll it
    center = new CenterPanel(this);
    // Only images over 250 wide or 200 high get a scroll pane. Smaller ones sit centred in a
    // GridBag cell at their natural size.
    if (wid > 250 || hgt > 200) { // Big enough to scroll big bits
      JScrollPane scroll = new JScrollPane();
      scroll.setBorder(BorderFactory.createLoweredBevelBorder());
      scroll.getViewport().add(center);
      jp.add(scroll, BorderLayout.CENTER);
    } else {
      JPanel jp2 = new JPanel();
      jp2.setBackground(BackPanel.framecol);
      GridBagLayout gl2 = new GridBagLayout();
      jp2.setLayout(gl2);
      jp2.add(center); // To be centered
      gl2.setConstraints(jp2, new GridBagConstraints());
      jp.add(jp2, BorderLayout.CENTER);
    }

    // The bottom panel with the two buttons
    JPanel bot = new JPanel();
    bot.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
        BorderFactory.createEtchedBorder()));
    bot.add(btn = new LibButton(APPLY));
    btn.addActionListener(this);
    bot.add(btn = new LibButton(CANCEL));
    btn.addActionListener(this);
    jp.add(bot, BorderLayout.SOUTH);
    pack();

    // Open it big
    if (getSize().height < 350)
      setSize(getSize().width, 350);
    // The dialog is at least 350 high, even for small icons.
    calcPos();
  }

  // As an action listener, we push the appropriate buttons
  //
  public void actionPerformed(ActionEvent evt) {

    String cmd = evt.getActionCommand();
    // This compares by identity, so the command must be the same String instance as the field. A
    // copy with equal text falls through.
    if (cmd == EFFECT) {
      // The popup is built once and reused for every later Effect press.
      if (popup == null) { // If first time
        popup = new EffectPopup(this); // Set up popup if not done already
        north.add(popup); // not jp, whose centre must stay the image area
      }
      popup.show(jp, effect.getLocation().x, effect.getLocation().y + effect.getSize().height);

    } // Undo last apply
    else if (cmd == UNDO) {
      resetCaption();
      // Undo toggles. The first press saves curr in undobi and shows orig. The next press puts the
      // saved image back.
      if (undone) { // If last time it was undone, redo
        undone = false;
        IPUtils.copy(undobi, curr);
      } else { // Undo
        undone = true;
        if (undobi == null)
          undobi = new BufferedImage(wid, hgt, BufferedImage.TYPE_INT_RGB);
        IPUtils.copy(curr, undobi);
        IPUtils.copy(orig, curr);
      }
      repaint();
    } else if (cmd == CANCEL)
      closeDialog();

    // Keep the effect
    else if (cmd == APPLY) {
      IconPainter.startAdd();

      // Draw image onto image painter
      Graphics2D g2 = IconPainter.curr.createGraphics();
      CrissCross.setClip(g2);
      g2.drawImage(curr, 0, 0, null);
      g2.dispose();
      IconPainter.refreshAll();
      closeDialog();
    }
  }

  // As an adjuster, this is called when plus and minus buttons are pushed
  //
  public void adjust(PlusMinus pm, int inc) {

    int newval;

    // Brighten: 0 to 100 percent
    if (curreffect.startsWith(BRIGHTEN)) {
      newval = currval + inc;
      if (newval >= 0 && newval <= 100) {
        currval = newval;
        txt.setText(" Brightness +" + newval + " %");
        EffectUtils.brighten(orig, curr, currval, curreffect);
      } else
        return;
    }

    // Darken
    else if (curreffect.startsWith(DARKEN)) {
      // Darkness moves against the sign of inc, unlike the other effects.
      newval = currval - inc;
      if (newval >= 0 && newval <= 100) {
        currval = newval;
        txt.setText(" Darkness -" + newval + " %");
        EffectUtils.darken(orig, curr, currval, curreffect);
      } else
        return;
    }

    // Fuzz 1 to 20
    //
    else if (curreffect.startsWith(FUZZ)) {
      newval = currval + inc;
      if (newval >= 1 && newval <= 20) {
        currval = newval;
        txt.setText(" Fuzz level " + newval);
        EffectUtils.fuzz(orig, curr, currval);
      } else
        return;
    }

    // Buttonize
    //
    else if (curreffect.startsWith(BUTTON)) {
      newval = currval + inc;
      // The border may be at most half the smaller side, e.g. 10 for a 32x20 icon.
      if (newval >= 1 && newval <= Math.min(curr.getHeight(), curr.getWidth()) / 2) {
        currval = newval;
        buttonwid = newval;
        txt.setText(" Border pixels " + newval);
        EffectUtils.buttonize(orig, curr, currval, curreffect);
      } else
        return;
    }

    // Checkers
    //
    else if (curreffect.endsWith("check")) {
      newval = currval + inc;
      // Checkers have a lower bound only.
      if (newval >= 1) {
        currval = newval;
        txt.setText(" Border " + newval + " pixels");
        EffectUtils.check(orig, curr, currval, curreffect);
      } else
        return;
    }

    repaint();
  }

  // Apply a convolution and repaint
  //
  static void applyConvolve(Kernel ker, boolean edge) {
    // ConvolveOp cannot filter an image into itself, so curr is copied to tmp and filtered back
    // into curr. handle is the most recently constructed dialog.
    IPUtils.copy(handle.curr, handle.tmp);
    BufferedImageOp op;
    if (edge)
      op = new ConvolveOp(ker, ConvolveOp.EDGE_ZERO_FILL, null);
    else
      op = new ConvolveOp(ker, ConvolveOp.EDGE_NO_OP, null);
    op.filter(handle.tmp, handle.curr);
    handle.repaint();
    handle.center.repaint();
  }

  // Reset the adjustable effect
  //
  void resetCaption() {
    txt.setText("");
    txt.setBackground(Color.lightGray);
    txt.setEnabled(false);
    pm.setEnabled(false);
    // curreffect is left as it is so the popup can tell that the last effect was a button.
    currval = 0;
  }

  // Set an adjustable effect
  //
  void setAdjust(String s) {
    txt.setBackground(Color.white);
    curreffect = s;
    pm.setEnabled(true);
    txt.setEnabled(true);
    adjust(pm, 0); // Put up initial text
  }

  // Open for modification
  //
  void startModify() {
    undone = false;
    // Each new popup effect starts from the current result, so undo only goes back to the state
    // before that one effect.
    IPUtils.copy(curr, orig);
  }

  // Menu for first button press
  //
  static class EffectPopup extends JPopupMenu implements ActionListener {

    private final ImageEffect owner;

    // Constructor: set the menus. At the end, we might better off giving
    // flat submenus, although it fits well this way
    //
    EffectPopup(ImageEffect owner) {
      this.owner = owner;
      JMenuItem mi;
      JMenu mm;
      JMenu pattern;

      add(mi = new JMenuItem(owner.BACK));
      mi.addActionListener(this);
      addSeparator();

      add(pattern = new JMenu("Pattern"));

      pattern.add(mm = new JMenu("Buttonize"));
      mm.add(mi = new JMenuItem("Button up"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Button down"));
      mi.addActionListener(this);

      pattern.add(mm = new JMenu(owner.CHECK));
      mm.add(mi = new JMenuItem("Uniform check"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Random check"));
      mi.addActionListener(this);

      add(mm = new JMenu(owner.INVERT));
      mm.add(mi = new JMenuItem("Invert all colors"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Invert Red"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Invert Green"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Invert Blue"));
      mi.addActionListener(this);

      add(mm = new JMenu(owner.BLUR));
      mm.add(mi = new JMenuItem("Low blur"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Medium blur"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("High blur"));
      mi.addActionListener(this);

      add(mm = new JMenu(owner.SHARPEN));
      mm.add(mi = new JMenuItem("Low sharpen"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Medium sharpen"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("High sharpen"));
      mi.addActionListener(this);

      add(mm = new JMenu(owner.DETECTION));
      mm.add(mi = new JMenuItem("Low detection"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Medium detection"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("High detection"));
      mi.addActionListener(this);

      add(mm = new JMenu("Miscellaneous"));

      mm.add(mi = new JMenuItem(owner.GRAY));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem(owner.FUZZ));
      mi.addActionListener(this);

      addSeparator();
      add(mm = new JMenu(owner.BRIGHTEN));

      mm.add(mi = new JMenuItem("Brighten all colors"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Brighten red"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Brighten green"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Brighten blue"));
      mi.addActionListener(this);

      add(mm = new JMenu(owner.DARKEN));

      mm.add(mi = new JMenuItem("Darken all colors"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Darken red"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Darken green"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("Darken blue"));
      mi.addActionListener(this);

      addSeparator();
      add(mm = new JMenu(owner.CUSTOM));

      mm.add(mi = new JMenuItem("3x3 grid"));
      mi.addActionListener(this);
      mm.add(mi = new JMenuItem("5x5 grid"));
      mi.addActionListener(this);
    }

    // Listen to popup menu actions
    //
    public void actionPerformed(ActionEvent evt) {

      // Items are compared by identity with owner's strings. This works because each such item was
      // built from that same String.
      String cmd = evt.getActionCommand();
      owner.startModify();
      owner.resetCaption();

      // Repaint background
      if (cmd == owner.BACK)
        EffectUtils.refreshBack(owner.curr);
      else if (cmd == owner.GRAY)
        EffectUtils.grayout(owner.curr);
      else if (cmd.startsWith(owner.BUTTON)) {
        owner.pm.setInc(1);
        // Reselecting a button effect keeps the last border width instead of the default.
        if (owner.curreffect != null && owner.curreffect.startsWith(owner.BUTTON)) {
          if (owner.curreffect != null)
            owner.currval = owner.buttonwid;
        } else // 15 percent of icon size
          owner.currval = (int) (Math.min(owner.curr.getHeight(), owner.curr.getWidth()) * 0.15);
        owner.setAdjust(cmd);
      } else if (cmd == owner.FUZZ) {
        owner.pm.setInc(1);
        owner.currval = 1;
        owner.setAdjust(cmd);
      }

      // Checks
      else if (cmd.endsWith("check")) {
        owner.pm.setInc(1);
        owner.currval = 8;
        owner.setAdjust(cmd);
      }

      // Brighten and darken
      else if (cmd.startsWith("Brighten")) {
        // Brighten and darken start at 50% and step by 10.
        owner.pm.setInc(10);
        owner.currval = 50;
        owner.setAdjust(cmd);
      } else if (cmd.startsWith("Darken")) {
        owner.pm.setInc(10);
        owner.currval = 50;
        owner.setAdjust(cmd);
      }

      // Actions
      else if (cmd.endsWith("detection"))
        EffectUtils.edge(cmd);
      else if (cmd.endsWith("blur")) {
        EffectUtils.blur(cmd);
      } else if (cmd.endsWith("sharpen"))
        EffectUtils.sharpen(cmd);
      else if (cmd.startsWith("Invert"))
        EffectUtils.invert(cmd, owner.curr);
      else if (cmd.endsWith("grid"))
        new CustomConvolve(cmd);

      ImageEffect.handle.repaint();
    }
  }

  // The center scrolling panel with the image
  //
  static class CenterPanel extends JPanel {
    private final ImageEffect owner;

    CenterPanel(ImageEffect owner) {
      this.owner = owner;
    }

    /**
     * The minimum equals the preferred size, so the GridBag layout never shrinks the image panel.
     */
    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    public Dimension getPreferredSize() {
      // The image size is fixed, which gives the scroll pane the full extent to scroll.
      return owner.pdim;
    }

    public void paintComponent(Graphics g) {
      g.drawImage(owner.curr, 0, 0, null);
    }
  }
}
