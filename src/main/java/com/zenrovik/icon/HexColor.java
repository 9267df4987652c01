/*
 * Lets the user enter a color as six hex digits through sixteen digit buttons. The running value
 * appears in curr, its RGB components in tf, and the color as the swatch background. Each digit
 * replaces the character at pos and moves pos on. Reset returns to black, Cancel closes the
 * dialog, and Apply closes it and passes the swatch color to Palette.setCurrent. init must run
 * before any press, because it creates sb through setColor and sets pos.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class HexColor extends IPDialog implements ActionListener
 {
  String APPLY = "Apply";
  String CANCEL = "Cancel";
  String RESET = "Reset";
  String VALS = "0123456789abcdef ";
  String INIT = "#000000";
  int NUM = 16;
  JTextField tf, swatch, curr;
  StringBuffer sb;
  /**
   * Index of the next digit to write in "#RRGGBB", kept between 1 and 6.
   */
  int pos;

  HexColor()
   {
    super("Specify color in Hex");
    jp.setLayout(new VerticalLayout(10, 3));

    LibButton mb;
    jp.add(new Dummy(5));

    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEtchedBorder());
    tf = new JTextField(15);
    tf.setHorizontalAlignment(JTextField.CENTER);
    tf.setFont(SysProps.MSG_FONT);
    panel.add(tf); tf.setEditable(false);
    swatch = new JTextField(6); panel.add(swatch); swatch.setEditable(false);
    jp.add(panel);

    Container hexRow = new Container();
    hexRow.setLayout(new FlowLayout());
    hexRow.add(new JLabel("Hex value : "));
    curr = new JTextField(10);
    curr.setHorizontalAlignment(JTextField.CENTER); curr.setEditable(false);
    curr.setFont(SysProps.MSG_FONT); curr.setBackground(Color.white);
    hexRow.add(curr); jp.add(hexRow);

    Container digits = new Container();
    digits.setLayout(new GridLayout(2, 8));

    // Only the first NUM characters of VALS become buttons, so the digits 0 to f fill a
    // two-by-eight grid.
    for (int i=0; i < NUM; i++)
     {
      mb = new LibButton(VALS.substring(i, i+1), null);
      digits.add(mb);
      mb.addActionListener(this);
     }

    jp.add(digits);

    Container cont = new Container();
    cont.setLayout(new FlowLayout());
    mb = new LibButton(RESET);
    cont.add(mb);
    mb.addActionListener(this);
    mb = new LibButton(APPLY);
    cont.add(mb);
    mb.addActionListener(this);
    mb = new LibButton(CANCEL);
    cont.add(mb);
    mb.addActionListener(this);
    jp.add(cont);

    init();
    finishOff();
   }

  public void actionPerformed(ActionEvent ae)
   {
    String s = ae.getActionCommand();

    if (s.length() == 1)
     {
      // At pos 1 the value restarts from INIT, so the press after the sixth digit begins a new
      // color. For example, pressing a first gives #a00000, moves pos to 2, and makes the color
      // (160, 0, 0).
      if (pos == 1) curr.setText(INIT);
      sb.setLength(0);
      sb.append((curr.getText()).substring(0, pos)).append(s);
      // inject new char into str
      if (pos < 6) { sb.append(curr.getText().substring(pos + 1)); pos++; }
      else pos = 1;

      // The text must come out of sb before setColor runs, because setColor clears and reuses the
      // same buffer.
      s = sb.toString();

      curr.setText(s);
      // parse the hex pairs into the rgb components
      Integer i = Integer.decode("0x" + s.substring(1, 3));
      Integer i2 = Integer.decode("0x" + s.substring(3, 5));
      Integer i3 = Integer.decode("0x" + s.substring(5));
      setColor(new Color(i.intValue(), i2.intValue(), i3.intValue()));
      return;
     }

    // Any command that is not a digit or Reset closes the dialog. Apply then takes the color from
    // the swatch background.
    if (s == RESET) { init(); return; }

    closeDialog();

    if (s == CANCEL) return;
    if (s == APPLY) Palette.setCurrent(swatch.getBackground().getRGB());
   }

  void init()
   {
    setColor(Color.black);
    curr.setText(INIT);
    pos = 1;
   }

  void setColor(Color c)
   {
    if (sb == null) sb = new StringBuffer(20);
    else sb.setLength(0);

    sb.append(' ').append("R: ").append(c.getRed());
    sb.append("  G: ").append(c.getGreen());
    sb.append("  B: ").append(c.getBlue());
    tf.setText(sb.toString());
    swatch.setBackground(c);
   }
 }
