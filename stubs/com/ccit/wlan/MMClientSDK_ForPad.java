/*
 * Stand-in for com.ccit.wlan.MMClientSDK_ForPad, the pad side of the device security-certificate SDK
 * (outside code, native in reality, not part of this project). There is no certificate here: the
 * check answers non-zero, signing fails, destroying does nothing.
 */
package com.ccit.wlan;

public class MMClientSDK_ForPad {
	private static final int NO_CERT = -1;

	public static int checkSecCert_PAD() {
		return NO_CERT;
	}

	public static SignView sidSign_PAD(String appId, Object arg1, Object arg2, Object arg3) {
		return new SignView(NO_CERT, null);
	}

	public static void DestorySecCert(Object arg) {
	}
}
