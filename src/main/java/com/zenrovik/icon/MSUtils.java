/*
 * Converts between ints and little-endian 4-byte and 2-byte arrays. intToDWord and intToWord
 * return the same static buffer on every call, so a result must be used or copied before the next
 * call overwrites it.
 */
package com.zenrovik.icon;

class MSUtils {

	static byte [] buf4,buf2;

	
	/**
	 * Least significant byte first: bytes 0x34, 0x12, 0x00, 0x00 give 0x1234, which is 4660.
	 */
	static int dwordToInt(byte [] d,int position) {
		int a = (d[position]);
		// The mask undoes sign extension, so byte 0xFF counts as 255 and not -1.
		a&=0xff;
		int b = (d[position+1]);
		b&=0xff;
		int c = (d[position+2]);
		c&=0xff;
		int e = (d[position+3]);
		e&=0xff;
		e<<=24;
		c<<=16;
		b<<=8;
		return e|c|b|a;	
	}
	
	static byte [] intToDWord(int param) {
		if (buf4 == null) buf4 = new byte[4];
		// The zero branch gives the same bytes the general branch would.
		if (param == 0) {
			buf4[0] = 0;
			buf4[1] = 0;
			buf4[2] = 0;
			buf4[3] = 0;
		}
		else {
			buf4[0] = (byte)(param);
			buf4[1] = (byte)(param>>8);
			buf4[2] = (byte)(param>>16);
			buf4[3] = (byte)(param>>24);
		}
		return buf4;
	}	

	
	/**
	 * Only the low 16 bits are kept: 70000 is 0x11170 and becomes the bytes 0x70 and 0x11.
	 */
	static byte [] intToWord(int param) {
		if (buf2 == null) buf2 = new byte[2];
		if (param == 0) {
			buf2[0] = 0;
			buf2[1] = 0;
		}
		else {
			buf2[0] = (byte)param;
			buf2[1] = (byte)(param>>8);
		}
		return buf2;
	}		
	
	static int wordToInt(byte [] d,int position) {
		int a = (d[position]);
		a&=0xff;
		int b = (d[position+1]);
		b&=0xff;
		b<<=8;
		return b|a;
	}
}
