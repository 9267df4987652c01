/*
 * Callback a MultiSelectionPopup calls with itself and the index of the item the user has just
 * chosen.
 */
package com.zenrovik.icon;

interface MultiPopupSelector {
	public void multiCallBack(MultiSelectionPopup msm,int val);
}
