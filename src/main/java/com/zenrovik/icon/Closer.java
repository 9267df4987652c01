/*
 * Calls SysProps.writeProps whenever a window it listens to begins closing.
 */
package com.zenrovik.icon;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Closer extends WindowAdapter
{
    public void windowClosing (WindowEvent we) { SysProps.writeProps(); }
}
