/*
 * Loads image files into ARGB BufferedImages through the JAI codec and writes PNG and TIFF files.
 * Both loaders decode to a RenderedImage, fill a new image of the same size with the caller's
 * colour, then draw the decoded image over it using the shared FileUtils.atrans transform, which
 * either loader creates if it is still null. getAnyImage lets the codec choose the decoder, while
 * getPNG also sets FileUtils.type to TRANS_PNG when the file declares a transparent colour.
 * Failures give null or false; every method except getAnyImage also raises an IPZap message.
 */
package com.zenrovik.icon;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGDecodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class JAIMethods {
	
	static BufferedImage getAnyImage(File file,Color cb) {
		RenderedImage ri = null;
		try (FileSeekableStream fss = new FileSeekableStream(file)) {
			// The first name the codec reports for the stream's bytes is used; if it reports none,
			// decoders[0] throws and the catch returns null.
			String [] decoders = ImageCodec.getDecoderNames(fss);
			ImageDecoder decoder = ImageCodec.createImageDecoder(decoders[0],fss,null);
			ri = decoder.decodeAsRenderedImage();			
			int width = ri.getWidth();
			int height = ri.getHeight();
			// The fill comes before drawing, so transparent source pixels end up showing cb in the
			// result.
			BufferedImage ret = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			Graphics2D parent = ret.createGraphics();
			parent.setColor(cb);
			parent.fillRect(0,0,width,height);
			// atrans is static and shared with getPNG, so a transform set elsewhere also applies
			// here.
			if (FileUtils.atrans == null)FileUtils.atrans = new AffineTransform();
			parent.drawRenderedImage(ri,FileUtils.atrans);
			return ret;
		}
		catch (Exception e){
			// Unlike the other methods here, a failure is silent and only the null tells the
			// caller.
			return null;
		}
	}
	
	static BufferedImage getPNG(File file,Color cb,boolean flash) {
		RenderedImage ri = null;
		try (FileInputStream in = new FileInputStream(file)) {
			PNGDecodeParam param = new PNGDecodeParam();
			// Without this flag, getEncodeParam after decoding has nothing to describe the file,
			// and the transparency check below cannot run.
			param.setGenerateEncodeParam(true);
			ImageDecoder decoder = ImageCodec.createImageDecoder("png",in,param);
			ri = decoder.decodeAsRenderedImage();
			int width = ri.getWidth();
			int height = ri.getHeight();
			PNGEncodeParam ep = param.getEncodeParam();
			// TRANS_PNG tells savePNG to write IconPainter.backcol as the transparent colour.
			if (ep.isTransparencySet())FileUtils.type = FileManager.TRANS_PNG;
			BufferedImage ret = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			Graphics2D parent = ret.createGraphics();
			parent.setColor(cb);
			parent.fillRect(0,0,width,height);
			if (FileUtils.atrans == null)FileUtils.atrans = new AffineTransform();
			parent.drawRenderedImage(ri,FileUtils.atrans);			
			return ret;
		}
		catch (Exception e){
			new IPZap("Unable to load image");
			return null;
		}
	}
	
	/**
	 * With type TRANS_PNG the current background colour becomes the transparent RGB. Any other type writes
	 * a plain PNG with null params.
	 */
	static boolean savePNG(File file,BufferedImage buf,int type) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			PNGEncodeParam.RGB params = null;
			if (type == FileManager.TRANS_PNG) {				
				// These three values are backcol's red, green and blue, so pixels of exactly that
				// colour are written as transparent.
				int [] trans = new int[3];
				trans[0] = IconPainter.backcol.getRed();
				trans[1] = IconPainter.backcol.getGreen();
				trans[2] = IconPainter.backcol.getBlue();									
				params = new PNGEncodeParam.RGB();
				params.setTransparentRGB(trans);		
			}
			// params stays null for every type except TRANS_PNG, so no transparent colour is
			// written.
			ImageEncoder encoder = ImageCodec.createImageEncoder("PNG",out,params);
			encoder.encode(buf);
			return true;
		}
		catch (Exception e) {
			new IPZap("Unable to write the PNG file to disk.");
			return false;
		}
	}
	
		
	static boolean saveTiff(File f,BufferedImage buf) {
		// TYPE_3BYTE_BGR has no alpha, so the copy drops any transparency before the TIFF is
		// encoded.
		BufferedImage bi = new BufferedImage(buf.getWidth(),buf.getHeight(),BufferedImage.TYPE_3BYTE_BGR);
		IPUtils.copy(buf,bi);
		TIFFEncodeParam param = new TIFFEncodeParam();
		try (FileOutputStream out = new FileOutputStream(f)) {
			ImageEncoder encoder = ImageCodec.createImageEncoder("tiff",out,param);
			encoder.encode(bi);		
		}
		catch (Exception e) {
			new IPZap("Error writing the file to disk.");
			return false;
		}
		// Reached only when opening, encoding and closing the stream all completed without an
		// exception.
		return true;		
	}
}
