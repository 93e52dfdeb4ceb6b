/*
 * Stand-in for com.ccit.wlan.SignView of the device security-certificate SDK (outside code, not part
 * of this project): the result of a SID signature. The stand-in SDK has no certificate, so every
 * SignView it gives carries a non-zero result and no signature.
 */
package com.ccit.wlan;

public class SignView {
	private int result;
	private String userSignature;

	public SignView(int result, String userSignature) {
		this.result = result;
		this.userSignature = userSignature;
	}

	/** 0 = signed. */
	public int getResult() {
		return result;
	}

	public String getUserSignature() {
		return userSignature;
	}
}
