package com.zentezo.vending.copyright;

/**
 * A parsed copyright (licence) document: the application it licenses and its signature.
 */
public class CopyrightResult {
	private String appId;
	private String signature;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
