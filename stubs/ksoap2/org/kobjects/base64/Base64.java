/*
 * Stand-in for kobjects' Base64, which no registry here serves: decoding hands on to the JDK's
 * MIME decoder, which also skips line breaks.
 */
package org.kobjects.base64;

public class Base64 {
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
