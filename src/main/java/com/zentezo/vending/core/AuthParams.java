/*
 * A plain mutable holder with no logic or checks: each setter stores its value as given and each
 * getter returns it unchanged, so every field except phone reads null until it is set.
 */
package com.zentezo.vending.core;

import com.ccit.wlan.SignView;

/**
 * The parameters of a licence or authorization request: application, pay code, device and the
 * user's SID signature.
 */
public class AuthParams {
	private String appId;
	private String payCode;
	private String imsi;
	private String imei;
	private String signKey;
	/**
	 * Stored as the reference passed in, not copied.
	 */
	private SignView signView;
	/**
	 * Starts true, so a new instance counts as a phone until setPhone(false) is called.
	 */
	private boolean phone = true;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public SignView getSignView() {
		return signView;
	}

	public void setSignView(SignView signView) {
		this.signView = signView;
	}

	public boolean isPhone() {
		return phone;
	}

	public void setPhone(boolean phone) {
		this.phone = phone;
	}
}
