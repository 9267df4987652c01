/*
 * One listener serves both items and branches on the command: Save asks for a file name and writes
 * the boxes' colours in box order, while Load asks for an existing file and puts its colours back
 * into Palette.boxes in the same order. Any failure while writing or reading is reported in an
 * IPZap message and ends the action.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JMenu;

/**
 * Menu for saving the 44 palette colours to .ipp files in the palette directory and loading them
 * back into the boxes. A file holds the 44 RGB values as big-endian 4-byte ints.
 */
class PaletteMenu extends JMenu implements ActionListener {
  String SAVE="Save palette";
  String LOAD="Load palette";
  static String[] EXT={".ipp"};
  PaletteMenu() {
     super("  Palette  ");
     setMnemonic('P');
     add(IPUtils.getMI(SAVE,this,'S'));
     add(IPUtils.getMI(LOAD,this,'L'));
  }
  public void actionPerformed(ActionEvent ae) {
     // Compared by reference, as in ShapeMenu.
     if (ae.getActionCommand()==SAVE) {
        File palf=FileFinder.ask(SysProps.getPaletteDir(),"Specify the palette name",FileFinder.SAVE,"Name of palette file",EXT,1);
        if (palf==null) return;
        // A name typed without the extension gets it, so 'warm' is saved as 'warm.ipp' and
        // 'warm.ipp' stays as it is.
        if (!palf.getName().endsWith(EXT[0])) palf=new File(palf.getParent(),palf.getName()+EXT[0]);
        try {
           DataOutputStream dos=new DataOutputStream(new FileOutputStream(palf));
           for (int i=0;i<44;++i) dos.writeInt(Palette.boxes[i].getBackground().getRGB());
           dos.close();
        }
        catch (Exception e) {
           new IPZap("Unable to save the palette");
        }
        return;
     }
     // Any command other than SAVE reaches the load.
     File palf=FileFinder.ask(SysProps.getPaletteDir(),"Choose the palette to load",FileFinder.CHOOSE_FILE,"Palette file",EXT,1);
     if (palf==null) return;
     try {
        DataInputStream dis=new DataInputStream(new FileInputStream(palf));
        int[] c=new int[44];
        // All 44 values are read before any box changes, so a file shorter than 176 bytes throws
        // here and leaves the palette as it was.
        for (int i=0;i<44;++i) c[i]=dis.readInt();
        dis.close();
        for (int i=0;i<44;++i) Palette.boxes[i].setBackground(new Color(c[i]));
     }
     catch (Exception e) {
        new IPZap("Unable to load the palette");
     }
  }
}
