/*
 * Wraps android.util.Base64. Encoding yields one unbroken line, and decoding accepts either that
 * or line-wrapped input.
 */
package com.android.ebaoxian.insurance.util;

import android.util.Base64;

/**
 * Standard Base64 alphabet.
 */
public class Base64Codec {

	/**
	 * Encodes without line breaks; null gives null.
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Decodes, skipping whitespace and line breaks.
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
