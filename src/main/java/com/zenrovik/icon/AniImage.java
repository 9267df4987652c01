/*
 * Animates the frames of an Anih as a component. The constructor starts a low-priority thread that
 * repaints the current frame, sleeps, then moves to the next frame, either in order through all
 * num images or by following seq. The volatile canrun flag is shared with that thread: halt clears
 * it, and the loop exits after its current sleep.
 */
package com.zenrovik.icon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

class AniImage extends Component implements Runnable {
   public AniImage(Anih anih) {
      this.anih = anih;
      canrun = true;
      if(anih.seq != null) {
	 seqlen = anih.seq.length;
	 currimg = anih.seq[0];
      }
      restart();
   }
   public Dimension getPreferredSize() {
      return new Dimension(anih.wid, anih.hgt);
   }
   void halt() {
      canrun = false;
   }
   public void paint(Graphics g) {
      g.drawImage(anih.imgs[currimg], 0, 0, null);
   }
   void restart() {
      canrun = true;
      (new Thread(this)).start();
   }
   public void run() {
      Thread.currentThread().setPriority(
	 Thread.MIN_PRIORITY);
      while(canrun) {
	 repaint();
         try {
	    if(anih.rate != null) {
	       // Delays are counted in units of 17 ms, so a rate of 5 plus the default jiffies of 10
	       // sleeps (5 + 10) * 17 = 255 ms.
	       Thread.sleep(
		  (anih.rate[currimg] + anih.jiffies) * 17);
	    }
	    else
	    if(anih.jiffies != 0) {
	       Thread.sleep(
		  anih.jiffies * 17);
	    }
	    else {
	       Thread.sleep(170L);
	    }
         }
         catch(InterruptedException ie) { return; }
	 if(canrun == false) {
	    break;
	 }

	 if(anih.seq == null) {
	    currimg++;
	    if(currimg == anih.num) currimg = 0;
	 }
	 else {
	    currseq++;
	    if(currseq == seqlen) currseq = 0;
	    currimg = anih.seq[currseq];
	 }
      }
   }
   public void update(Graphics g) { paint(g); }
   Anih anih;
   int currimg, seqlen, currseq;
   volatile boolean canrun;
}
