/*
 * A radio menu of three JPEG quality levels, with 1.0 chosen at start. getQuality maps the
 * selected index through fvals, so vals and fvals must stay the same length and order.
 */
package com.zenrovik.icon;

class JPEGQuality extends MultiSelectionMenu {

	static JPEGQuality handle;

	JPEGQuality() {
		super("JPEG Quality",vals,null);
		handle = this;
		setState(2); 
	}

	static String [] vals = {
		"0.5","0.75","1.0"
	};

	
	static float [] fvals = {
		0.5f,0.75f,1.0f
	};

	/**
	 * Needs a JPEGQuality to have been constructed first, because handle is null until then.
	 */
	static float getQuality() {
		return fvals[handle.getState()];
	}



}
