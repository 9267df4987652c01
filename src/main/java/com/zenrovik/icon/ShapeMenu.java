/*
 * Offers a menu for defining polygon shapes and for drawing saved shapes onto the icon grid. The
 * define item only switches the status bar into shape-defining mode, and saveShape later writes
 * the collected points to an .ips file in a shared shapes directory. Each draw item asks for such
 * a file, reads its grid size and points, and rescales the points to the current grid for the
 * scaled variants. It then sets the fill mode from the chosen item and draws the polygon between
 * IconPainter.startAdd and CrissCross.handle.endPaint.
 */
package com.zenrovik.icon;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JMenu;

class ShapeMenu extends JMenu implements ActionListener {
  /**
   * These strings are both the item labels and the action commands matched in actionPerformed;
   * every scaled label begins with "Scaled", which is how the scaling step is chosen.
   */
  String DEFINE="Define & save a polygon shape";
  String UO="Outlined";
  String UF="Filled";
  String UFO="Filled & outlined";
  String SO="Scaled & outlined";
  String SF="Scaled & filled";
  String SFO="Scaled, filled & outlined";
  /**
   * Created on first use by checkDir and then shared by loading and saving.
   */
  static File SHAPE_DIR;
  ShapeMenu() {
     super("  Shape  ");
     setMnemonic('A');
     add(IPUtils.getMI(DEFINE,this,'D'));
     JMenu submenu=new JMenu("Select and draw unscaled shape");
     add(submenu);
     submenu.setMnemonic('U');
     submenu.add(IPUtils.getMI(UO,this,'O'));
     submenu.add(IPUtils.getMI(UF,this,'F'));
     submenu.add(IPUtils.getMI(UFO,this,'I'));
     submenu=new JMenu("Select and draw scaled shape");
     add(submenu);
     submenu.setMnemonic('S');
     submenu.add(IPUtils.getMI(SO,this,'O'));
     submenu.add(IPUtils.getMI(SF,this,'F'));
     submenu.add(IPUtils.getMI(SFO,this,'I'));
  }
  public void actionPerformed(ActionEvent ae) {
     String action=ae.getActionCommand();
     // Defining reads no file: it only puts the status into shape-definition mode and returns.
     if (action==DEFINE) {
        Status.set("Click on the corners of the polygon, double click to save",Status.DEFINE_SHAPE);
        return;
     }
     checkDir();
     String[] extensions={".ips"};
     File shapef=FileFinder.ask(SHAPE_DIR,"Choose the shape to draw",FileFinder.CHOOSE_FILE,"Shape file",extensions,1);
     if (shapef==null) return;
     if (!shapef.exists()) {
        new IPZap("Unable to read file");
        return;
     }
     // A read failure at any point, including a short file, abandons the whole load without
     // drawing anything.
     Vector p=new Vector(10);
     int npoint=0,oldc=0,oldr=0;
     try (DataInputStream dis=new DataInputStream(new FileInputStream(shapef))) {
        // the file stores rows first, then cols
        oldr=dis.readInt(); oldc=dis.readInt();
        npoint=dis.readInt();
        for (int i=0;i<npoint;++i) {
              p.addElement(new Point(dis.readInt(),dis.readInt()));
        }
     }
     catch (Exception e) {
        new IPZap("Unable to load the shape polygon");
        return;
     }
     // Points are stretched in proportion to the current grid. For example, a shape saved on 16
     // columns and drawn on 32 maps x = 5 to 5*32/16 = 10, and integer division truncates odd
     // results.
     if (ae.getActionCommand().startsWith("Scaled")) {
        int c=IconPainter.cols,r=IconPainter.rows;
        Point pt;
        for (int i=0;i<npoint;++i) {
           pt=(Point)p.elementAt(i);
           pt.x=pt.x*c/oldc; pt.y=pt.y*r/oldr;
        }
     }
     // The three fill modes pair the unscaled and scaled items that share the same fill choice.
     if (action==UO||action==SO) {
        IPLib.fill=IPLib.OUTLINE;
     }
     else if (action==UF||action==SF) {
        IPLib.fill=IPLib.FILL;
     }
     else if (action==UFO||action==SFO) {
        IPLib.fill=IPLib.OUTLINE_FILL;
     }
     // The polygon is drawn between startAdd and endPaint, and CrissCross.points is cleared before
     // painting ends.
     IconPainter.startAdd();
     IPLib.drawMPLine(p);
     CrissCross.points.clear();
     CrissCross.handle.endPaint();
  }
  /**
   * Puts the shapes folder under SysProps.CURR_DIR and creates it if it is absent; this runs only
   * once because SHAPE_DIR stays set afterwards.
   */
  static void checkDir() {
     if (SHAPE_DIR==null) {
        SHAPE_DIR=new File(SysProps.CURR_DIR,"shapes");
        if (!SHAPE_DIR.exists()) SHAPE_DIR.mkdir();
     }
  }
  /**
   * Writes rows, cols, the point count, then an x,y int pair per point, the same order the loader
   * reads.
   */
  static void saveShape(Vector p) {
     checkDir();
     String[] extensions={".ips"};
     File shapef=FileFinder.ask(SHAPE_DIR,"Specify the shape name",FileFinder.SAVE,"Name of shape file", extensions,1);
     if (shapef==null) return;
     shapef=FileManager.checkExtension(shapef,16);
     try (DataOutputStream dos=new DataOutputStream(new FileOutputStream(shapef))) {
        dos.writeInt(IconPainter.rows); dos.writeInt(IconPainter.cols);
        int npoint=p.size();
        dos.writeInt(npoint);
        for (int i=0;i<npoint; ++i) {
           Point pt=(Point)p.elementAt(i);
           dos.writeInt(pt.x); dos.writeInt(pt.y);
        }
     }
     catch (Exception e) {
        new IPZap("Unable to save the shape polygon");
     }
  }
}
