/*
 * Callback a MultiSelectionMenu calls with itself and the index of the item the user has just
 * chosen.
 */
package com.zenrovik.icon;

interface MultiSelector {
	public void multiCallBack(MultiSelectionMenu msm,int val);
}
