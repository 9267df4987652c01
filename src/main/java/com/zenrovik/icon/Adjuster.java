package com.zenrovik.icon;

// General interface for the "adjusters".

interface Adjuster {

	/**
	 * Implementers get the PlusMinus clicked and its step inc, negated for minus.
	 */
	void adjust(PlusMinus pm, int inc);

}
