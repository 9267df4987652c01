/*
 * Packs codes of any bit width, low bits first, into a 256-byte buffer. The buffer goes out as
 * blocks of up to 255 bytes, each preceded by its length byte. writeBits fills blocks as it goes,
 * and flushOut must be called last to write the final partial block.
 */
package com.zenrovik.icon;

import java.io.OutputStream;
import java.io.IOException;

class BFile128 {

   BFile128(OutputStream fos) {
      outfile = fos;
      buf = new byte [256];
      index = 0;
      bitsover = 8;
   }

   void flushOut() throws IOException {
      // A partly filled current byte (bitsover below 8) counts as one more byte to write.
      int len = index + (bitsover == 8 ? 0 : 1);
      if(len > 0) {
         outfile.write(len);
         outfile.write(buf, 0, len);
	 buf[0] = 0;
	 index = 0;
         bitsover = 8;
      }
   }

   void writeBits(int bits, int numofbits) throws IOException {
      int numwritten = 0, maxlen = 255;
      do {
         // The buffer is full when byte 254 has no free bits, or when the index has moved past it.
         // In either case a full 255-byte block is emitted and packing starts again at byte 0.
         if(index == 254 && bitsover == 0
	    || index > 254) {
            outfile.write(maxlen);
            outfile.write(buf, 0, maxlen);
            buf[0] = 0;
	    index = 0;
            bitsover = 8;
         }
	 
	 if(numofbits <= bitsover) {
	    // New bits go above the ones already in the byte. With bitsover 8, writing 3 bits 101 sets
	    // buf[index] to 101 and leaves bitsover at 5.
	    buf[index] |= ((bits & ((1 << numofbits) - 1)) << 
	       (8 - bitsover));
	    numwritten += numofbits;
	    bitsover -= numofbits;
	    numofbits = 0;
	 }
	 else {
	    // When the code does not fit, the free high bits are filled with its lowest bits. The rest
	    // is shifted down and carried into a freshly zeroed next byte.
	    buf[index] |= ((bits & ((1 << bitsover) - 1)) << 
	       (8 - bitsover));
	    numwritten += bitsover;
	    bits >>= bitsover;
	    numofbits -= bitsover;
	    buf[++index] = 0;
	    bitsover = 8;
	 }
      } while(numofbits != 0);
   }
   
   OutputStream outfile;
   byte buf[];
   int index, bitsover;
}
