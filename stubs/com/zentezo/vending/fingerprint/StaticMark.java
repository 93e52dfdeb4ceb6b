/*
 * Stand-in for com.zentezo.vending.fingerprint.StaticMark, the billing SDK's native static mark
 * (outside the Java code, needs the SDK's keys, not part of this project). Without the keys it fails:
 * create gives null and sets a non-zero error code.
 */
package com.zentezo.vending.fingerprint;

public class StaticMark {
	private static int errorCode = 0;

	public static String create(String callTime) {
		errorCode = -1;
		return null;
	}

	/** The result of the last create: 0 = ok. */
	public static int getErrorCode() {
		return errorCode;
	}
}
