/*
 * Stand-in for com.zentezo.vending.fingerprint.IdentifyApp, the billing SDK's native signing (outside
 * the Java code, needs the SDK's keys, not part of this project). Without the keys signing fails:
 * sign gives null. base64encode is plain Base64.
 */
package com.zentezo.vending.fingerprint;

import android.util.Base64;

public class IdentifyApp {

	public static byte[] sign(String plainText) {
		return null;
	}

	public static String base64encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
