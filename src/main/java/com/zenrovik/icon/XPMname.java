/*
 * Holds one color and its display name for the XPM color list.
 */
package com.zenrovik.icon;

import java.awt.Color;

class XPMname
{
    Color col;
    String name;

    XPMname(Color col, String name)
    {
        this.col = col;
        this.name = name;
    }
}
