/*
 * Reads tokens or lines from a string via the static cursor nxt; init resets it and sets the
 * length, and each call resumes where the last stopped.
 */
package com.zenrovik.icon;

class Parser  {

	static void init(int insz) {
		nxtlen = insz;
		nxt = 0;
	}

	static int nextEnd(String str) {

		while (nxt < nxtlen)
			if (str.charAt(nxt) == '\n' || str.charAt(nxt) == '\r')
				return nxt;
			else
				++nxt;
		return -1;

	}

	/**
	 * Skips whitespace including empty lines, then returns text up to the next CR or LF with
	 * trailing spaces kept.
	 */
	static String nextLineEnd(String str) {

		int start = nextNonSpace(str);
		if (start < 0)
			return null;
		int end = nextEnd(str);
		if (end < 0)
			return str.substring(start);
		else
			return str.substring(start, end);
	}

	static int nextNonSpace(String str) {

		while (nxt < nxtlen) {
			char ch = str.charAt(nxt);
			if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')
				nxt++;
			else
				return nxt;
		}
		return -1;
	}

	static int nextSpace(String str) {
		while (nxt < nxtlen) {
			char ch = str.charAt(nxt);
			if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r')
				return nxt;
			else
				++nxt;
		}
		return -1;
	}

	/**
	 * A space, tab or line break ends a token.
	 */
	static String nextToken(String str) {

		// For "ab cd" after init(5): the first call gives "ab" and leaves nxt on the space at 2,
		// the second gives "cd", the third null.
		int start = nextNonSpace(str);
		if (start < 0)
			return null;
		int end = nextSpace(str);
		if (end < 0)
			return str.substring(start);
		else
			return str.substring(start, end);
	}

	static int nxt;

	static int nxtlen;
}
