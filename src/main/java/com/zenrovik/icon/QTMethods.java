/*
 * Loads an image file through QuickTime for Java, returning an AWT Image sized to the file's
 * display bounds, or null if any step throws.
 */
package com.zenrovik.icon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import quicktime.QTSession;
import quicktime.app.image.GraphicsImporterDrawer;
import quicktime.app.image.QTImageProducer;
import quicktime.io.QTFile;
import quicktime.qd.QDRect;

class QTMethods  {

	// following method uses the QuickTime for Java library

	static Image getImageWithQT4J(File f, Color ignore) {

		 Image img = null;
		 try{

  		QTSession.open();
  		QTFile qtf = new QTFile(f);
  		GraphicsImporterDrawer  gid = new GraphicsImporterDrawer(qtf);
  		QDRect qdRect = gid.getDisplayBounds();
  		QTImageProducer prod = new QTImageProducer(gid, new Dimension(qdRect.getWidth(), qdRect.getHeight()));
  		// Bar.handle must already exist; it creates the Image from the producer, and prepareImage
  		// starts loading it.
  		img = Bar.handle.createImage(prod);
		Bar.handle.prepareImage(img, null);
  		QTSession.close();
   		return img;
   		} catch (Exception e) {
   		return null;
		}
	}

}
