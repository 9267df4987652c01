package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of all modal dialogs owned by the bar. Subclasses fill jp and then call finishOff.
 */
class IPDialog extends JDialog {
   boolean shown;
   JPanel jp;
   IPDialog(String title) {
      super(Bar.handle, title, true);
      Bar.handle.repaint();
      // closeWindow hides the dialog, so one that declines (OpenA's Cancel) stays open.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      addWindowListener( new WindowAdapter() {
         public void windowClosing(WindowEvent evt) {
            // lastCall runs before the window closes and does nothing unless overridden.
            lastCall();
            closeWindow();
         }
      });
      jp = new JPanel();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(jp, BorderLayout.CENTER);
   }

   /* Centres the dialog under the bar if it fits there, otherwise
    * centres it on the screen, shrinking it to the screen size.
    */

   void calcPos() {
      Dimension d = getSize();
      Dimension barsize = Bar.handle.getSize();
      Dimension screen = IconPainter.screendim;
      Point p = Bar.handle.getLocation();
      // The dialog fits under the bar only if it is narrower than the bar and its bottom stays
      // above the screen bottom.
      if((d.width < barsize.width) && (d.height+p.y < IconPainter.screendim.height)) {
         p.x = p.x + (barsize.width - d.width)/2;
         setLocation(p.x, p.y);
      }
      else {
         if(d.width > screen.width) {
            p.x = 0;
            d.width = screen.width;
         }
         else {
            p.x = (screen.width - d.width)/2;
         }
         if(d.height > screen.height) {
            p.y = 0;
            d.height = screen.height;
         }
         else {
            p.y = (screen.height - d.height)/2;
         }
         setLocation(p);
         setSize(d);
      }
      // Because the dialog is modal, this call blocks until the dialog is hidden, so finishOff
      // returns only after the user dismisses it.
      setVisible(true);
   }

   void closeDialog() {
      setVisible(false);
      dispose(); // no dialog is shown again, so its window resources go now
      Bar.handle.repaint();
   }
   void closeWindow() {
      closeDialog();
   }
    void finishOff() { pack(); calcPos(); }
   void lastCall() {}
}
