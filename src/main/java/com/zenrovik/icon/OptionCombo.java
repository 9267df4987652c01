package com.zenrovik.icon;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.IntConsumer;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The drawing options under the toolbar: one combo box per OptionsBox setting, each choice
 * written straight into its field. They show the fields as they are when the window is built.
 */
class OptionCombo extends JPanel {
    // Direction 1 is DIRS[0], as OptionsBox numbers them.
    static final String[] DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    static final Font FONT = new Font("Dialog", Font.PLAIN, 11);

    OptionCombo() {
        // Three rows, as high as the palette, shade bar and status beside them.
        setLayout(new GridLayout(3, 4, 1, 1));
        int[] px = {1, 2, 3, 4, 6, 8};
        add(new Choice(dirs("No shadow", "Shadow "), null, OptionsBox.shadow,
            v -> OptionsBox.shadow = v));
        add(new Choice(named("Offset ", px), px, OptionsBox.offset, v -> OptionsBox.offset = v));
        add(new Choice(dirs("No gradient", "Gradient "), null, OptionsBox.filldirec,
            v -> OptionsBox.filldirec = v));
        // Opacity in percent.
        add(new Choice(new String[] {"Opaque", "75% opaque", "50% opaque", "25% opaque"},
            new int[] {100, 75, 50, 25}, Math.round(OptionsBox.opacity*100),
            v -> OptionsBox.opacity = v/100f));
        add(new Choice(new String[] {"Antialias", "No antialias"}, null, OptionsBox.antialias,
            v -> OptionsBox.antialias = v));
        add(new Choice(named("Width ", px), px, OptionsBox.stroke, v -> OptionsBox.stroke = v));
        // The indexes are BasicStroke's CAP_ and JOIN_ values.
        add(new Choice(new String[] {"Butt cap", "Round cap", "Square cap"}, null,
            OptionsBox.end, v -> OptionsBox.end = v));
        add(new Choice(new String[] {"Miter join", "Round join", "Bevel join"}, null,
            OptionsBox.join, v -> OptionsBox.join = v));
        add(new Choice(new String[] {"Solid", "Dotted", "Dashed", "Long dash"}, null,
            OptionsBox.dash, v -> OptionsBox.dash = v));
        int[] sizes = {8, 10, 12, 14, 16, 18, 20, 24, 28, 32};
        add(new Choice(named("Text ", sizes), sizes, OptionsBox.fsize, v -> OptionsBox.fsize = v));
    }

    static String[] dirs(String none, String prefix) {
        String[] s = new String[9];
        s[0] = none;
        for (int i=1 ; i<9 ; i++) s[i] = prefix + DIRS[i-1];
        return s;
    }

    static String[] named(String prefix, int[] vals) {
        String[] s = new String[vals.length];
        for (int i=0 ; i<vals.length ; i++) s[i] = prefix + vals[i];
        return s;
    }

    /**
     * One setting: the chosen item's value goes to set. Without vals the index is the value.
     */
    static class Choice extends JComboBox implements ActionListener {
        int[] vals;
        IntConsumer set;

        Choice(String[] labels, int[] vals, int now, IntConsumer set) {
            super(labels);
            this.vals = vals;
            this.set = set;
            setRenderer(new OBRenderer());
            // The renderer takes this font for the shown item and the list alike.
            setFont(FONT);
            for (int i=0 ; i<labels.length ; i++)
                if ((vals == null ? i : vals[i]) == now) setSelectedIndex(i);
            // Added last, so showing the current value writes nothing.
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent ae) {
            int i = getSelectedIndex();
            set.accept(vals == null ? i : vals[i]);
        }
    }
}
