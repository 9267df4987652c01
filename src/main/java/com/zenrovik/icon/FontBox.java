/*
 * Lets the user pick the text font from every font the local graphics environment reports. The
 * font data is static and shared: setUp fills fonts and the list model vals once, and both the
 * dialog and getCurrFont rely on it. Apply stores the chosen index and name and asks Bar to redraw
 * the text.
 */
package com.zenrovik.icon;

import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FontBox extends IPDialog 
    implements ActionListener,ListSelectionListener {

    static final String APPLY="Apply";
    static final String CANCEL="Cancel";

    JTextField tf;
    static JList list;
    /**
     * Stripped family name of the chosen font. setUp calls fname.equals, so fname must be set
     * before the first setUp.
     */
    static String fname;
    /**
     * Index into fonts and vals. When no font matches fname it keeps its old value, which is 0 at
     * first.
     */
    static int curridx;
    static DefaultListModel vals = 
				new DefaultListModel();
    static Font fonts[];

    FontBox() {
	super("Choose font style.");
	jp.setLayout(new BorderLayout());
	// setUp has to run before fonts[curridx] is read below.
	setUp();
	JPanel fp=new JPanel();
	fp.setBorder(BorderFactory.createTitledBorder(
		BorderFactory.createEtchedBorder(),
		"Current font"));
	tf=new JTextField(25);
	tf.setHorizontalAlignment(SwingConstants.CENTER);
	tf.setText(fname);
	tf.setFont(fonts[curridx]);
	fp.add(tf);
	tf.setEditable(false);
	jp.add(fp,BorderLayout.NORTH);
	JPanel cp=new JPanel();
	cp.setLayout(new BorderLayout());
	cp.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(10,3,10,3),
			BorderFactory.createLoweredBevelBorder()));
	JScrollPane sp=new JScrollPane();
	list=new JList();
	list.addListSelectionListener(this);
	list.setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
	list.setModel(vals);
	list.setCellRenderer(new FBRenderer(this));
	sp.getViewport().setView(list);
	// tf already exists at this point because selecting an index fires valueChanged, which writes
	// to tf.
	list.setSelectedIndex(curridx);
	list.ensureIndexIsVisible(curridx);
	cp.add(sp,BorderLayout.CENTER);
	jp.add(cp,BorderLayout.CENTER);
	JPanel np = new JPanel();
	np.setBorder(BorderFactory.createEtchedBorder());
	AbstractButton ab;
	np.add(ab=new LibButton(APPLY));
	ab.addActionListener(this);
	np.add(ab=new LibButton(CANCEL));
	ab.addActionListener(this);
	jp.add(np,BorderLayout.SOUTH);
	finishOff();
    }

    public void actionPerformed(ActionEvent ae) {
	// The dialog closes for either button, but only Apply changes the stored choice.
	closeDialog();
	String sname=ae.getActionCommand();
	if (sname==APPLY) {
	    curridx=list.getSelectedIndex();
	    // fonts holds rebuilt fonts, so getName returns the stripped family name that setUp
	    // compares with.
	    fname=fonts[curridx].getName();
	    Bar.drawText();
	}
    }
	
    static Font getCurrFont() {
	setUp();
	return fonts[curridx];
    }

    static void setUp() {
	// Runs once: after the first call fonts is non-null and the model is already filled.
	if (fonts!=null) return;
	fonts=GraphicsEnvironment.
		getLocalGraphicsEnvironment().getAllFonts();
	int sz=fonts.length;
	for(int i=0;i<sz;i++) {
		Font fo=fonts[i];
		String fn=fo.getName();	
		// vals keeps full names, index for index with fonts.
		vals.addElement(fn);
		int fs=fo.getStyle();
		// names like "family.bolditalic" carry the style after the dot
		int idx=fn.indexOf('.');
		// Example: "Dialog.bolditalic" becomes family "Dialog" with BOLD|ITALIC, while a name
		// without a dot keeps the font's own style.
		if (idx>-1) {
			if (fn.endsWith("bolditalic")) {
				fs=Font.BOLD|Font.ITALIC;
			} else if (fn.endsWith("bold")) {
				fs=Font.BOLD;
			} else if (fn.endsWith("italic")) {
				fs=Font.ITALIC;
			}
			fn=fn.substring(0,idx);
		}
		// fname is saved without the suffix, so the match uses the stripped name.
		if (fname.equals(fn)) curridx=i;
		// Each entry is replaced by a 12-point font built from the family name and style.
		fonts[i]=new Font(fn,fs,12);
	}
    }

    public void valueChanged(javax.swing.event.ListSelectionEvent e) {
		int i=list.getSelectedIndex();
		tf.setFont(fonts[i]);
		tf.setText(fonts[i].getName());
    }

    static class FBRenderer extends JLabel
	    implements ListCellRenderer {

	private final FontBox fontBox;

	public FBRenderer(FontBox fb) {
		super();
		fontBox=fb;
		setOpaque(true);
	}

	public Component getListCellRendererComponent(
	    javax.swing.JList list,Object value,int index,
	    boolean isSelected,boolean cellHasFocus) {
		// Cells show the full name from vals but are drawn in a 10-point plain font of the
		// stripped family, looked up by row index. This relies on vals and fonts keeping the same
		// order.
		setFont(new Font(fontBox.fonts[index].getName(),Font.PLAIN,10));
		setText(value.toString());
		setBackground(isSelected ? Color.blue : Color.white);
		setForeground(isSelected ? Color.white : Color.black);
		return this;
	}

	public Dimension getPreferredSize() {
		// Every cell gets the same fixed size, OptionsBox.DIM.
		return OptionsBox.DIM;
	}

    }
}
