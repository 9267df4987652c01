/*
 * Pops up a menu of save formats under the main toolbar and, on a choice, records the format in
 * FileManager and starts the save. The saveas flag given to the constructor is passed through to
 * every save path. The latest instance is kept in handle so that hideIt can close it from
 * elsewhere.
 */
package com.zenrovik.icon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
*  A popup used to choose the format in which to save an image.
*/

class TypeBox extends JPopupMenu implements ActionListener
{
 String GIF87 = "as solid GIF (87a)",
        GIF89 = "as transparent GIF (89a)",
        JPEG = "as JPEG",
        BMP8 = "as MS 256 color BMP",
        BMP24 = "as MS 24-bit BMP",
        ICO = "as MS ICO",
        CUR = "as MS CUR",
        ANI = "as MS ANI",
        PNG = "as solid PNG",
        TRANS_PNG = "as transparent PNG",
        XBM = "as XBM bitmap",
        XPM = "as XPM bitmap",
        XPM_HOT = "as XPM with hotspot",
        TIFF = "as TIFF",
        CANCEL = "Cancel";

 String JAI_MSG = "The Java Advanced Imaging extension must be installed for "+
                  "this format - see the Help documentation.";

 boolean saveas;
 /**
  * Points only to the most recently built popup, so hideIt acts on that one.
  */
 static TypeBox handle;

 TypeBox(boolean saveas)
 {
  handle = this;
  this.saveas = saveas;

  add(IPUtils.getMI(PNG, this));
  add(IPUtils.getMI(TRANS_PNG, this));
  add(IPUtils.getMI(TIFF, this));
  addSeparator();
  add(IPUtils.getMI(GIF87, this));
  add(IPUtils.getMI(GIF89, this));
  add(IPUtils.getMI(JPEG, this));
  addSeparator();
  add(IPUtils.getMI(XPM, this));
  add(IPUtils.getMI(XPM_HOT, this));
  add(IPUtils.getMI(XBM, this));
  addSeparator();
  add(IPUtils.getMI(BMP8, this));
  add(IPUtils.getMI(BMP24, this));
  add(IPUtils.getMI(ICO, this));
  add(IPUtils.getMI(CUR, this));
  add(IPUtils.getMI(ANI, this));
  addSeparator();
  // Cancel is built without this listener, so choosing it never reaches actionPerformed.
  add(new JMenuItem(CANCEL));

  // Added to Bar.outer while shown; actionPerformed removes it again before handling the choice.
  Bar.outer.add(this);
  // Shown at x 70, just below the bottom edge of Bar.tb.
  show(Bar.tb, 70, Bar.tb.getSize().height);
 }

 public void actionPerformed(ActionEvent ae)
 {
  Bar.outer.remove(this);

  String cmd = ae.getActionCommand();

  // As in the toolbar, the branches compare by reference, so each match relies on getMI making the
  // command the field's own String instance.
  if (cmd == ICO) setFileType(FileManager.ICO);
  else if (cmd == CUR)
  {
   new IPMsg("Click on the cursor's hotspot to save");
   Status.set("Click on the pixel which is to be the cursor's hotspot", Status.SET_CUR_COORD);
   ISave.saveas = saveas;
  }
  else if (cmd == XPM_HOT)
  {
   new IPMsg("Click on the icon's hotspot to save");
   Status.set("Click on the pixel which is to be the icon's hotspot", Status.SET_XPM_COORD);
   XPMCreator.saveas = saveas;
  }
  else if (cmd == GIF87) setFileType(FileManager.GIF87);
  else if (cmd == GIF89) setFileType(FileManager.GIF89);
  else if (cmd == JPEG) setFileType(FileManager.JPEG);
  else if (cmd == BMP8) setFileType(FileManager.BMP8);
  else if (cmd == BMP24) setFileType(FileManager.BMP24);
  else if (cmd == ANI) setFileType(FileManager.ANI);
  else if (cmd == PNG)
  {
   // PNG, transparent PNG and TIFF need the JAI extension; without it a message is shown and
   // nothing is saved.
   if (FileManager.havejai == false)
   {
    new IPZap(JAI_MSG);
    return;
   }
   setFileType(FileManager.PNG);
  }
  else if (cmd == TRANS_PNG)
  {
   if (FileManager.havejai == false)
   {
    new IPZap(JAI_MSG);
    return;
   }
   setFileType(FileManager.TRANS_PNG);
  }
  else if (cmd == TIFF)
  {
   if (FileManager.havejai == false)
   {
    new IPZap(JAI_MSG);
    return;
   }
   setFileType(FileManager.TIFF);
  }
  else if (cmd == XBM) setFileType(FileManager.XBM);
  else if (cmd == XPM) setFileType(FileManager.XPM);
  else if (cmd == XPM_HOT) setFileType(FileManager.XPM_HOT);
 }

 static void hideIt()
 {
  if (handle != null) handle.setVisible(false);
 }

 void setFileType(int i)
 {
  // The type is set before saveFile is called, so it is already in place when the save runs.
  FileManager.filetype = i;
  FileManager.saveFile(saveas);
 }
}
