/*
 * Runs a dialog for building a frame sequence: each press on a thumbnail appends a " No: n" row to
 * the list, with n counted from one. "Clear list" and "Delete last" edit the list and keep the
 * dialog open. Apply turns each row back into a zero-based frame index in the static result.
 * getSeq clears result, builds the dialog and returns whatever result holds once the constructor
 * has returned; it stays null unless Apply ran with a non-empty list.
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

class DefineSeq  extends IPDialog implements ActionListener {
    Anih curr;
    DefaultListModel seqvals;
    /**
     * Static and shared: getSeq resets it to null, and Apply fills it with zero-based frame
     * indexes in the order they were clicked.
     */
    static int[] result;
    String APPLY = "Apply";
    String CANCEL = "Cancel";
    String CLEAR = "Clear list   ";
    String DELETE = "Delete last";

    DefineSeq(Anih curr) {
        super("Click image to add to sequence.");
        
        this.curr = curr;

        jp.setLayout(new BorderLayout());

        Container c2 = new JPanel();
        JScrollPane thumbs = new JScrollPane();
        thumbs.setBorder(BorderFactory.createLoweredBevelBorder());
        thumbs.getViewport().add(c2);
        jp.add(thumbs, BorderLayout.NORTH);

        int num = curr.num;

        // Each box gets its zero-based frame index, which it adds to the list as index + 1.
        for (int i=0; i<num; i++) {
            c2.add(new ABox(this, curr.imgs[i], i));
        }
        
        JPanel c1 = new JPanel();
        c1.setLayout(new FlowLayout());
        
        JPanel emp = new JPanel();
        emp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sequence"));
        JList list;
        JScrollPane pane = new JScrollPane();
        seqvals = new DefaultListModel();
        list = new JList();
        list.setFont(SysProps.MSG_FONT);
        pane.setPreferredSize(new Dimension(80, 100));
        list.setModel(seqvals);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pane.getViewport().setView(list);
        emp.add(pane);
        c1.add(emp);
        emp = new JPanel();
        emp.setLayout(new BorderLayout());
        emp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Edit"));
        AbstractButton ab;
        emp.add(ab = new LibButton(CLEAR), BorderLayout.NORTH);
        ab.addActionListener(this);
        emp.add(ab = new LibButton(DELETE), BorderLayout.SOUTH);
        ab.addActionListener(this);
        c1.add(emp);

        jp.add(c1, BorderLayout.CENTER);
        c1 = new JPanel();
        c1.setLayout(new FlowLayout());
        c1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createEtchedBorder()));
        c1.add(ab = new LibButton(APPLY));
        ab.addActionListener(this);
        c1.add(ab = new LibButton(CANCEL));
        ab.addActionListener(this);
        jp.add(c1, BorderLayout.SOUTH);
    
        finishOff();
    }

    public void actionPerformed(ActionEvent e) {
        String act = e.getActionCommand();
        
        // Clear and Delete return early, so the dialog stays open for further editing.
        if (act==CLEAR) {
            seqvals.removeAllElements();
            return;
        }
        
        if (act==DELETE) {
            int num = seqvals.getSize();
            // Delete on an empty list does nothing.
            if (num > 0) seqvals.removeElementAt(num-1);
            return;
        }
        if (act==CANCEL) closeDialog();
        else
        if (act==APPLY) {
            int num = seqvals.getSize();
            // An empty sequence leaves result null and shows a message instead of returning an
            // empty array.
            if (num == 0) {
                closeDialog();
                new IPZap("Ignored - the sequence was empty");
                return;
            }
            result = new int[num];
            String s;
            for (int i=0; i<num; i++) {
                s = (String)seqvals.getElementAt(i);
                // Drops the 5-character prefix written by ABox. For example, " No: 3" becomes "3",
                // which is stored as frame index 2. Any change to that row format must be made
                // here as well.
                s = s.substring(5);
                result[i] = Integer.parseInt(s) - 1;
            }
        }
        closeDialog();
    }
    
    static int[] getSeq(Anih a) {
        result = null;
        new DefineSeq(a);
        return result;
    }
    
    void resetTitle() {
        // Reads curr.file's name, so curr.file must be non-null whenever the pointer leaves a
        // thumbnail.
        setTitle(" " + curr.num + " frames in '" + curr.file.getName() + "'");
    }

    void tempTitle(int frameno) {
        setTitle(" Frame " + (frameno + 1) + " of " + curr.num + " in '" + curr.file.getName() + "'");
    }
    
    static class ABox extends JPanel {
        private final DefineSeq owner;
        BufferedImage bi;
        boolean entered, pressed;
        int num;
        
        ABox(DefineSeq enclosing, BufferedImage img, int num) {
            owner = enclosing;

            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            bi = img;
            this.num = num;
        }
        
        public Dimension getPreferredSize() {
            return new Dimension(bi.getWidth()+6, bi.getHeight()+6);
        }
        
        public void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D)g;
            Dimension d = getPreferredSize();

            int r = d.width - 3;
            int b = d.height - 3;

            // The only highlight is for hover: a green border with red dashes 4 pixels long every
            // 8 pixels. Otherwise the box is filled light gray.
            if (entered) {
                g2.setColor(Color.green);
                g2.fillRect(0, 0, d.width, 3);
                g2.fillRect(r, 0, 3, d.height);
                g2.fillRect(0, b, d.width, 3);
                g2.fillRect(0, 0, 3, d.height);

                g2.setColor(Color.red);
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
                g2.setColor(Color.lightGray);
                g2.fillRect(0, 0, d.width, d.height);
            }
            g2.drawImage(bi, 3, 3, null);
        }

        public void processMouseEvent(MouseEvent e) {
            switch(e.getID()) {
                case MouseEvent.MOUSE_PRESSED :
                    // Every press appends a row, so the same frame can appear many times in the
                    // sequence.
                    owner.seqvals.addElement(" No: " + (num+1));
                    break;
                case MouseEvent.MOUSE_ENTERED :
                    owner.tempTitle(num);
                    entered = true;
                    repaint();
                    break;
                case MouseEvent.MOUSE_EXITED :
                    owner.resetTitle();
                    entered = false;
                    repaint();
            }
        }
    }
}
