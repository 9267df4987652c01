/*
 * Shows a dialog listing every named color from the unique.text file, each as a swatch and a name,
 * with the selected entry's red, green and blue values in a read-only field above the list. setUp
 * fills the list model before the panels are built; if the file cannot be read, the constructor
 * stops early and builds no panels. Apply sets the palette's current color to the selection, and
 * either button closes the dialog.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Display mapping of color names to RGB values.
 */
class XPMList extends IPDialog implements ActionListener, ListSelectionListener
{
    String APPLY = "Apply";
    String CANCEL = "Cancel";

    DefaultListModel vals = new DefaultListModel();
    JTextField tf;
    /**
     * Static, so it refers to the list of the most recently built dialog that got past setUp.
     */
    static JList list;
    StringBuffer sb;

    XPMList()
    {
        super("Choose from XPM colors");

        // base panel
        jp.setLayout(new BorderLayout());

        // Without the color file nothing below runs, including finishOff.
        if (!setUp())
            return;

        // Color value panel
        JPanel top = new JPanel();
        top.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                 "RGB value"));

        top.add(tf = new JTextField(25));
        tf.setHorizontalAlignment(JTextField.CENTER);
        tf.setFont(SysProps.MSG_FONT);
        tf.setEditable(false);  // no need for JTextArea
        jp.add(top, BorderLayout.NORTH);

        // body panel
        JPanel center = new JPanel();
        center.setLayout(new BorderLayout());
        center.setBorder(BorderFactory.createCompoundBorder(
                           BorderFactory.createEmptyBorder(10, 3, 10, 3),
                           BorderFactory.createLoweredBevelBorder()));

        JScrollPane scol = new JScrollPane();
        scol.setPreferredSize(new Dimension(150, 250));

        list = new JList();
        list.addListSelectionListener(this);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setModel(vals);
        // The renderer draws each XPMname entry as a color square followed by its name.
        list.setCellRenderer(new CRenderer(this));
        scol.getViewport().setView(list);
        center.add(scol, BorderLayout.CENTER);

        jp.add(center, BorderLayout.CENTER);

        // button panel
        JPanel bot = new JPanel();
        bot.setBorder(BorderFactory.createEtchedBorder());

        AbstractButton b;
        bot.add(b = new LibButton(APPLY));
        b.addActionListener(this);
        bot.add(b = new LibButton(CANCEL));
        b.addActionListener(this);
        jp.add(bot, BorderLayout.SOUTH);

        finishOff();
    }


    public void actionPerformed(ActionEvent ae)
    {
        // The dialog closes for either button before Apply is handled; Apply with nothing selected
        // (index -1) leaves the palette unchanged.
        closeDialog();

        if (ae.getActionCommand() == APPLY)
        {
            int ct = list.getSelectedIndex();
            if (ct < 0) return;

            Palette.setCurrent(
                ((XPMname)list.getSelectedValue()).col.getRGB());
        }
   }


    boolean setUp()
    {
        String uniq = IPUtils.getFileAsString("images/unique.text");
        if (uniq == null)
            return false;
        // Records are three integers for red, green and blue followed by the name to the end of
        // the line, the same layout loadLookup in XPMCreator reads.
        Parser.init(uniq.length());

        String r;
        Color col;

        while((r = Parser.nextToken(uniq)) != null)
        {
            col = new Color(Integer.parseInt(r),
                            Integer.parseInt(Parser.nextToken(uniq)),
                            Integer.parseInt(Parser.nextToken(uniq)));
            vals.addElement(new XPMname(col, Parser.nextLineEnd(uniq)));
        }

        return true;
    }


    public void valueChanged(ListSelectionEvent le)
    {
        // The buffer is reused between selections, so it is cleared first.
        if (sb == null)
            sb = new StringBuffer(20);
        else
            sb.setLength(0);

        XPMname rgb = (XPMname)list.getSelectedValue();
        // With no selection the field is emptied.
        if (rgb == null)
            tf.setText(null);
        else
        {
            // Builds text such as " R: 255  G: 128  B: 0".
            sb.append(' ').append("R: ").append(rgb.col.getRed())
                    .append("  G: ").append(rgb.col.getGreen());
            sb.append("  B: ").append(rgb.col.getBlue());
            tf.setText(sb.toString());
        }
    }


    /**
     * One label is reused for every cell, and each call resets its colors, icon and text, so
     * nothing from a previous cell carries over.
     */
    static class CRenderer extends JLabel implements ListCellRenderer
    {
        private final XPMList owner;

        public CRenderer(XPMList owner)
        {
            this.owner = owner;
            // Opaque so the background set below is actually painted.
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object obj, int index,
            boolean isSelected, boolean cellHasFocus)
        {
            if (isSelected)
            {
                setBackground(Color.darkGray);
                setForeground(Color.cyan);
            }
            else
            {
                setBackground(Color.white);
                setForeground(Color.black);
            }

            XPMname xpm = (XPMname)obj;
            setHorizontalTextPosition(SwingConstants.RIGHT);
            setIcon(new IconSquare(xpm.col));
            setText(xpm.name);
            return this;
        }
    }
}
