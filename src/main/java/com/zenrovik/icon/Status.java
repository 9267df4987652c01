/*
 * Shows a one-line message bar and keeps, in static fields, the current drawing action that the
 * message describes. set records an action code and shows its prompt in cyan on dark gray. clear
 * returns to NONE with the default prompt and drops any points held in CrissCross. saveMsg and
 * restoreMsg bracket a temporary message. All state is static, and every static method writes to
 * status, so the constructor must run before any of them.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.JTextField;

class Status extends Container {
    static JTextField status;

    final static String NORMAL = "  Click or drag on grid to draw";

    /**
     * Action codes stored in action; NONE is the idle state that clear sets and restoreMsg tests.
     */
    final static int NOOP = -1;
    final static int NONE = 0;
    final static int REPLACE = 1;
    final static int CHOOSE_SECOND = 2;
    final static int SECOND_REPLACE = 3;
    final static int CLICKCOLOR = 4;

    final static int FLOODFILL = 5;
    final static int SATURATE = 6;
    final static int BOX = 7;
    final static int LINE = 8;
    final static int ELLIPSE = 9;
    final static int CIRCLE = 10;
    final static int TRIANGLE = 11;
    final static int TEXT = 12;
    final static int BACK_PALETTE = 13;
    final static int SET_CUR_COORD = 14;
    final static int CUT = 15;
    final static int COPY = 16;
    final static int PASTE = 17;
    final static int CLICK_SECOND = 18;
    final static int CLICK_BACK = 19;
    final static int CLIP = 20;
    final static int SET_XPM_COORD = 21;
    final static int CROP = 22;
    final static int REPEAT = 23;
    final static int MPLINE = 30;
    final static int POLYGON = 31;
    final static int QUAD = 32;
    final static int CUBIC = 33;
    final static int DEFINE_SHAPE = 34;

    static int action;
    static String savedMsg;

    Status() {
        setLayout(new GridLayout(1, 1));
        // The anonymous subclass keeps the read-only field out of focus traversal, so tabbing
        // skips it.
        status = new JTextField() {
            public boolean isFocusTraversable() {
                return false;
            }
        };
        status.setEditable(false);
        status.setFont(SysProps.MSG_FONT);
        // clear needs status already assigned, and it also sets action to NONE at startup.
        clear();
        add(status);
    }

    static void clear() {
        action = NONE;
        // A polygon or curve left unfinished is dropped with its action.
        CrissCross.tracking = false;
        CrissCross.points.clear();
        status.setText(NORMAL);
        setOrigColor();
    }

    /**
     * Does nothing unless saveMsg ran since the last restore; if action is NONE by then, the
     * default prompt replaces the saved text.
     */
    static void restoreMsg() {
        if (savedMsg == null)
            return;
        if (action == NONE) {
            status.setBackground(Color.white);
            status.setForeground(Color.black);
            status.setText(NORMAL);
        }
        else {
            status.setBackground(Color.darkGray);
            status.setForeground(Color.cyan);
            status.setText(savedMsg);
        }
        status.repaint();
        savedMsg = null;
    }

    /**
     * A second call before restoreMsg overwrites the first saved text.
     */
    static void saveMsg() {
        savedMsg = status.getText();
        status.setBackground(Color.gray);
        status.setForeground(Color.white);
    }

    static void set(String s, int newAction) {
        action = newAction;
        setColor(Color.darkGray);
        status.setText(" " + s);
    }

    static void setColor(Color background) {
        status.setForeground(Color.cyan);
        status.setBackground(background);
    }

    static void setOrigColor() {
        status.setForeground(Color.black);
        status.setBackground(Color.white);
    }

}
