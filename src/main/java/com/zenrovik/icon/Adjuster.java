package com.zenrovik.icon;

// General interface for the "adjusters".

interface Adjuster {

	/**
	 * Implementers get a PlusMinus and an int limit named max.
	 */
	void adjust(PlusMinus pm, int max);

}
