/*
 * Shows the images that IUtils.extract finds in a file and lets the user pick one to open. The
 * constructor returns early when extraction gives null, no images or a single image, and a single
 * image opens at once. With two or more images it fills a scrolling row of thumbnail buttons and a
 * Cancel bar, then shows itself modally through finishOff. Releasing the mouse on a thumbnail
 * passes its image and the static file f to FileUtils.displayIt and closes the box. Because f and
 * handle are static, the newest box replaces them for every reader.
 */
package com.zenrovik.icon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class IBox extends IPDialog implements ActionListener {
   static File f;
   static IBox handle;
   IBox(File file) {
      super("");
      // Must come before resetTitle, which reads f to build the title.
      f = file;
      handle = this;
      resetTitle();
      IData [] id = IUtils.extract(file, IconPainter.backcol);
      if (id == null) return; // extract has shown its message, if any
      // On an empty result only the error box appears, and this dialog is never shown.
      if (id.length == 0) { new IPZap("Unable to extract any images from the file"); return; }
      // A single image opens without this box appearing, since finishOff is never reached.
      if (id.length == 1) {
         FileManager.filetype = FileUtils.type;
         FileUtils.displayIt(file, id[0].img);
         return;
      }
      jp.setLayout(new BorderLayout());
      JPanel midpan = new JPanel();
      JScrollPane sp = new JScrollPane();
      sp.setBorder(BorderFactory.createLoweredBevelBorder());
      sp.getViewport().add(midpan);
      jp.add(sp, BorderLayout.CENTER);

      // Zero gaps put the thumbnails edge to edge, because each one draws its own 3-pixel border.
      midpan.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
      for(int i=0; i<id.length; i++) {
         midpan.add(new IButton(this, id[i]));
      }

      JPanel b = new JPanel();
      b.setLayout(new FlowLayout());
      b.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createEmptyBorder(3, 3, 3, 3),
         BorderFactory.createEtchedBorder()));
      JComponent cl;
      b.add(cl = new JLabel("Select the image to edit by clicking on it."));
      cl.setForeground(Color.black);
      AbstractButton clbut;
      // Cancel reaches actionPerformed, which closes the box without opening anything.
      b.add(clbut = new LibButton("Cancel"));
      clbut.addActionListener(this);
      jp.add(b, BorderLayout.SOUTH);

      finishOff();
   }
   /**
    * One clickable thumbnail. Releasing the mouse on it opens its image and closes the box.
    */
   static class IButton extends JPanel {
      private final IBox box;
      boolean pressed, entered;
      IData id;
      /**
       * The image size is cached once and used for both the preferred size and the hover title.
       */
      int iw, ih;
      IButton(IBox dialog, IData idata) {
         box=dialog;
         enableEvents(MouseEvent.MOUSE_EVENT_MASK);
         id = idata;
         iw = id.img.getWidth();
         ih = id.img.getHeight();
      }
      void apply() {
         FileManager.filetype = FileUtils.type;
         FileUtils.displayIt(IBox.f, id.img);
         box.closeDialog();
      }
      /**
       * Adds a 3-pixel border on each side, so a 32x32 image asks for 38x38.
       */
      public Dimension getPreferredSize() { return new Dimension(iw+6,ih+6); }
      public void paintComponent(Graphics g) {
         Graphics2D g2d = (Graphics2D)g;
         Dimension d = getPreferredSize();
         // w1 and h1 are where the right and bottom 3-pixel strips start: for 38x38 both are 35,
         // covering pixels 35 to 37.
         int w1 = d.width - 3;
         int h1 = d.height - 3;
         // Without hover, the border area takes the parent's background, so no frame shows.
         if(!entered) {
            g2d.setColor(getParent().getBackground());
            g2d.fillRect(0,0,d.width,d.height);
         }
         else {
            g2d.setColor(Color.green);
            g2d.fillRect(0, 0,d.width,3);
            g2d.fillRect(w1,0,3,d.height);
            g2d.fillRect(0,h1,d.width,3);
            g2d.fillRect(0,0,3,d.height);
            // Red 4-pixel dashes every 8 pixels over the green strips make the frame look dashed.
            g2d.setColor(Color.red);
            for(int i=0; i<d.width; i+=8) {
               g2d.fillRect(i,0,4,3);
               g2d.fillRect(i,h1,4,3);
            }
            for(int i=0; i<d.height; i+=8) {
               g2d.fillRect(0,i,3,4);
               g2d.fillRect(w1,i,3,4);
            }
         }
         g2d.drawImage(id.img, 3, 3, null);
      }
      public void processMouseEvent(MouseEvent e) {
         switch(e.getID()) {
         case MouseEvent.MOUSE_RELEASED:
            // The release event goes to the component where the press began, so this runs for that
            // button; a release outside it cancels.
            if (contains(e.getX(), e.getY())) apply();
            break;

         case MouseEvent.MOUSE_PRESSED:
            pressed = true;
            repaint();
            break;

         case MouseEvent.MOUSE_ENTERED:
            // Hovering shows the image size in the dialog title, and leaving restores the file
            // name through resetTitle.
            box.setTitle(new StringBuffer(" Columns: ").append(iw).append("  Rows: ").append(ih).toString());
            entered = true;
            repaint();
            break;

         case MouseEvent.MOUSE_EXITED:
            box.resetTitle();
            entered = false;
            repaint();
            break;

         }
      }
   }
   /**
    * Closes the box without opening any image.
    */
   public void actionPerformed(ActionEvent evt) { closeDialog(); }
   void resetTitle() {
      setTitle( new StringBuffer(" Contents of file '").append(f.getName()).append("'").toString());

   }
}
