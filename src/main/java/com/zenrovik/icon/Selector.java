/*
 * Receives the SelectionCallingMenu on which makeCallBack was called.
 */
package com.zenrovik.icon;

interface Selector {
    void callBack(SelectionCallingMenu mn);
}
