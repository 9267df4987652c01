package com.zenrovik.icon;

import java.io.IOException;
import java.io.OutputStream;

class BLib {
    
   /**
    * Returns how many bits can hold n distinct values. Here n = 1 or 2 gives 1, n = 3 gives 2, n =
    * 256 gives 8, and 0 gives 0.
    */
   public static byte BitsNeeded(int n) {
      byte ret = 1;
      if(n == 0) return 0;
      n--;
      while(true) {
         n >>= 1;
	 if(n == 0) break;
	 ret++;
      }
      return ret;
   }
   
   static void WriteString(OutputStream os, String s)
      throws IOException {
      int len = s.length();
      for(int i=0; i<len; i++)
         os.write((byte) s.charAt(i));
   }
   
   public static void WriteWord(OutputStream os, short value)
      throws IOException {
      os.write(value & 0xff);
      os.write((value >> 8) & 0xff);
   }
}
