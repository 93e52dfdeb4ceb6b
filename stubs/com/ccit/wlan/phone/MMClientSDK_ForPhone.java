/*
 * Stand-in for com.ccit.wlan.phone.MMClientSDK_ForPhone, the phone side of the device
 * security-certificate SDK (outside code, native in reality, not part of this project). There is no
 * certificate here: the check answers non-zero, signing fails, destroying does nothing.
 */
package com.ccit.wlan.phone;

import com.ccit.wlan.SignView;

import org.apache.http.HttpHost;

public class MMClientSDK_ForPhone {
	private static final int NO_CERT = -1;

	public static int checkSecCert() {
		return NO_CERT;
	}

	public static SignView SIDSign(String appId, HttpHost proxy) {
		return new SignView(NO_CERT, null);
	}

	public static void DestorySecCert(Object arg) {
	}
}
