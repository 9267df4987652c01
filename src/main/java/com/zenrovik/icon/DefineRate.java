/*
 * Runs a dialog for editing one rate per frame of an Anih: a strip of frame thumbnails, a list
 * with one " No.n: value" row per frame, and a ValueBox that edits the selected row. Three
 * controls stay in step: clicking a thumbnail, picking a list row and typing in the ValueBox all
 * move or use currpos, currbox and the list selection. Rates live only as list text and are parsed
 * back by convert when Apply is pressed. getRate clears the static result, builds the dialog and
 * returns result as it stands once the constructor has returned; it is non-null only if Apply
 * filled it.
 */
package com.zenrovik.icon;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DefineRate extends IPDialog implements ActionListener, ValueAdjuster, ListSelectionListener {
    Anih curr;
    DefaultListModel ratevals;
    JList list;
    ValueBox vb;
    /**
     * Static and shared by all instances: getRate sets it to null, and Apply fills it with one
     * parsed rate per list row, in frame order.
     */
    static int[] result;
    /**
     * Index of the frame whose row setValue rewrites. It stays unchanged when the selected
     * thumbnail is clicked again, so edits still go to that row.
     */
    int currpos;
    String APPLY = "Apply";
    String CANCEL = "Cancel";

    /**
     * The thumbnail drawn as selected. It is null after the selected box is clicked a second time,
     * which is why every reader checks it first.
     */
    ABox currbox;
    ABox aboxes[];

    DefineRate(Anih curr) {
        super("");
        // currpos is still 0 here, so the first title reads " Frame 1 selected".
        resetTitle();
        
        this.curr = curr;

        jp.setLayout(new BorderLayout());

        Container c2 = new JPanel();
        JScrollPane thumbs = new JScrollPane();
        thumbs.setBorder(BorderFactory.createLoweredBevelBorder());
        thumbs.getViewport().add(c2);
        jp.add(thumbs, BorderLayout.NORTH);
        
        int num = curr.num;

        // aboxes[i] shows frame i, so a list row index is also an index into this array (see
        // valueChanged).
        aboxes = new ABox[num];
        for (int i=0; i<num; i++) {
            c2.add(aboxes[i] = new ABox(this, curr.imgs[i], i));
        }
        
        JPanel c1 = new JPanel();
        c1.setLayout(new FlowLayout());
        
        JPanel rp = new JPanel();
        rp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Rates"));
        JScrollPane pane = new JScrollPane();
        AbstractButton ab;

        ratevals = new DefaultListModel();
        list = new JList();
        list.setFont(SysProps.MSG_FONT);
        pane.setPreferredSize(new Dimension(80, 100));
        list.setModel(ratevals);
        list.setSelectedIndex(0);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pane.getViewport().setView(list);
        
        // With no stored rates, every frame starts at 10, which matches vb.set(10) below; with 3
        // frames the rows are " No.1: 10", " No.2: 10" and " No.3: 10".
        if (curr.rate == null) {
            for (int i=0; i<curr.num; i++) {
                ratevals.addElement(" No." + (i + 1) + ": " + 10);
            }
        }
        else {
            for (int i=0; i<curr.num; i++) {
                ratevals.addElement(" No." + (i + 1) + ": " + curr.rate[i]);
            }
        }

        list.addListSelectionListener(this);
        rp.add(pane);
        c1.add(rp);
        
        c1.add(vb = new ValueBox("Rate (jiffies)", 1, 1, 1000, this));

        jp.add(c1, BorderLayout.CENTER);

        c1 = new JPanel();
        c1.setLayout(new FlowLayout());
        c1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));
        c1.add(ab = new LibButton(APPLY));
        ab.addActionListener(this);
        c1.add(ab = new LibButton(CANCEL));
        ab.addActionListener(this);
        jp.add(c1, BorderLayout.SOUTH);
    
        currpos = 0;
        // Needs at least one frame; with curr.num of 0, aboxes[0] throws before the dialog is
        // shown.
        currbox = aboxes[0];
        currbox.entered = true;
        
        if (curr.rate == null) vb.set(10);
        else vb.set(curr.rate[0]);
        finishOff();
        
        currbox.requestFocus();
    }

    public void actionPerformed(ActionEvent e) {
        String act = e.getActionCommand();
        
        // Commands are matched with == against the label fields, so a match needs the event to
        // carry the same String object that was given to LibButton.
        if (act==CANCEL) closeDialog();
        else
        if (act==APPLY) {
            int num = ratevals.getSize();
            // An empty list leaves result null, so getRate's caller sees the same outcome as
            // Cancel.
            if (num == 0) {
                closeDialog();
                new IPZap("Ignored - the list of rates was empty");
                return;
            }
            result = new int[num];
            String s;
            for (int i=0; i<num; i++) {
                s = (String)ratevals.getElementAt(i);
                result[i] = convert(s);
            }
        }
        closeDialog();
    }
    
    /**
     * Returns the number after ": ". For example, in " No.3: 25" the colon is at 5, substring(7)
     * is "25" and the result is 25. The text must have exactly one space after the colon, or
     * parseInt throws NumberFormatException.
     */
    int convert(String rate) {
        int i = rate.indexOf(':');

        rate = rate.substring(i + 2);
        return Integer.parseInt(rate);
    }
    
    static int[] getRate(Anih a) {
        result = null;
        new DefineRate(a);
        return result;
    }
    
    void resetTitle() {
        setTitle(" Frame " + (currpos + 1) + " selected");
    }

    /**
     * The vb argument is ignored. The new value always replaces the row at currpos, keeping the
     * same " No.n: " prefix that convert expects.
     */
    public void setValue(ValueBox vb, int value) {
        ratevals.setElementAt(" No." + (currpos + 1) + ": " + value, currpos);
    }
    
    /**
     * Title shown while a thumbnail is hovered or just deselected, for example " Frame 2 of 5".
     */
    void tempTitle(int frameno) {
        setTitle(" Frame " + (frameno + 1) + " of " + curr.num);
    }
    
    /**
     * When the list selection changes, this loads the row's rate into the ValueBox, moves the
     * highlight from the old box (which may be null) to aboxes[currpos], and restores the " Frame
     * n selected" title.
     */
    public void valueChanged(ListSelectionEvent e) {
        currpos = list.getSelectedIndex();
        vb.set(convert((String)ratevals.getElementAt(currpos)));
        ABox box = currbox;
        currbox = aboxes[currpos];
        if (box != null) {
            box.entered = false;
            box.repaint();
        }
        currbox.entered = true;
        currbox.repaint();
        resetTitle();
    }
    
    /**
     * Clickable thumbnail of one frame, framed by a 3-pixel border whose colour shows whether it
     * is hovered or selected.
     */
    static class ABox extends JPanel {
        private final DefineRate owner;
        BufferedImage bi;
        boolean entered, pressed;
        int num;
        
        ABox(DefineRate enclosing, BufferedImage img, int num) {
            owner = enclosing;
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            bi = img;
            this.num = num;
        }
        
        public Dimension getPreferredSize() {
            // The 6 is a 3-pixel border on each side, so a 32x32 frame gives a 38x38 box.
            return new Dimension(bi.getWidth()+6, bi.getHeight()+6);
        }
        
        public void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D)g;
            Dimension d = getPreferredSize();

            int r = d.width - 3;
            int b = d.height - 3;

            // A selected box gets an orange border with blue dashes, and a hovered unselected box
            // gets a green border with red dashes. Any other box is filled light gray before the
            // image is drawn.
            if (entered) {
                if (owner.currbox != this) g2.setColor(Color.green);
                else g2.setColor(Color.orange);
                g2.fillRect(0, 0, d.width, 3);
                g2.fillRect(r, 0, 3, d.height);
                g2.fillRect(0, b, d.width, 3);
                g2.fillRect(0, 0, 3, d.height);

                if (owner.currbox != this) {
                    g2.setColor(Color.red);
                    // Dashes are 4 pixels long and start every 8 pixels, along all four edges.
                    for (int i=0; i<d.width; i+=8) {
                        g2.fillRect(i, 0, 4, 3);
                        g2.fillRect(i, b, 4, 3);
                    }
                    for (int i=0; i<d.height; i+=8) {
                        g2.fillRect(0, i, 3, 4);
                        g2.fillRect(r, i, 3, 4);
                    }
                }
                else {
                    g2.setColor(Color.blue);
                    for (int i=0; i<d.width; i+=8) {
                        g2.fillRect(i, 0, 4, 3);
                        g2.fillRect(i, b, 4, 3);
                    }
                    for (int i=0; i<d.height; i+=8) {
                        g2.fillRect(0, i, 3, 4);
                        g2.fillRect(r, i, 3, 4);
                    }
                }
            }
            else {
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, d.width, d.height);
            }

            g2.drawImage(bi, 3, 3, null);
        }

        public void processMouseEvent(MouseEvent e) {
            switch(e.getID()) {
                case MouseEvent.MOUSE_PRESSED :
                    // Clicking the selected box deselects it: currbox becomes null and the title
                    // changes to "Frame n of N", but the list row and currpos stay as they were.
                    if (owner.currbox == this) {
                        entered = false;
                        owner.currbox = null;
                        repaint();
                        owner.tempTitle(num);
                    }
                    else {
                        // The list, value box and currpos follow the click, also when the
                        // current box was cleared before.
                        ABox box = null;
                        if (owner.currbox != null) box = owner.currbox;
                        owner.currbox = this;
                        if (box != null) {
                            box.entered = false;
                            box.repaint();
                        }
                        // If the list already has this row selected, as after deselecting this
                        // same box, no selection event fires. For that reason currpos, the value
                        // box and the title are also set directly below.
                        owner.list.setSelectedIndex(num);
                        owner.list.ensureIndexIsVisible(num);
                        owner.currpos = num;
                        owner.vb.set(owner.convert((String)owner.ratevals.getElementAt(num)));
                        repaint();
                        owner.resetTitle();
                    }
                    break;
                case MouseEvent.MOUSE_ENTERED :
                    // Hover changes are ignored on the selected box, so its selected border and
                    // title stay in place.
                    if (owner.currbox == this) return;
                    owner.tempTitle(num);
                    entered = true;
                    repaint();
                    break;
                case MouseEvent.MOUSE_EXITED :
                    if (owner.currbox == this) return;
                    owner.resetTitle();
                    entered = false;
                    repaint();
            }
        }
    }
}
