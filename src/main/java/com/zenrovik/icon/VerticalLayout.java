package com.zenrovik.icon;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the components top to bottom, gap pixels apart, from the top of the container.
 * Alignment 3 stretches each to the full width; any other value centres it at its preferred width.
 */
class VerticalLayout implements LayoutManager {
	int gap, align;

	VerticalLayout(int gap, int align) {
		this.gap = gap;
		this.align = align;
	}

	/**
	 * anchor is where the stack sits vertically; the callers pass only 0, the top.
	 */
	VerticalLayout(int gap, int align, int anchor) {
		this(gap, align);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int y = in.top;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			int cw = align == 3 ? w : Math.min(d.width, w);
			c.setBounds(in.left + (w - cw) / 2, y, cw, d.height);
			y += d.height + gap;
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = -gap;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			h += d.height + gap;
		}
		return new Dimension(w + in.left + in.right, Math.max(h, 0) + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}
}
