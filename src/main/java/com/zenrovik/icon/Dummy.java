/*
 * Component that paints nothing and is used to take up layout space. The no-argument form keeps
 * the default preferred size and accepts focus traversal. Dummy(v) reports a fixed v-by-v size and
 * is skipped by focus traversal.
 */
package com.zenrovik.icon;

import java.awt.Component;
import java.awt.Dimension;

/**
 *  Empty component with an optional fixed preferred size.
 */
class Dummy extends Component {
    Dimension dim;
    boolean traversable;

    Dummy() {
        this(null, true);
    }

    Dummy(int v) {
        this(new Dimension(v, v), false);
    }

    Dummy(Dimension d, boolean traversable) {
        dim = d;
        this.traversable = traversable;
    }
    
    public Dimension getPreferredSize() {
        // With no fixed size, sizing is left to Component's default.
        if (dim==null) return super.getPreferredSize();
        return dim;
    }
    
    public boolean isFocusTraversable() {
        return traversable;
    }
}
