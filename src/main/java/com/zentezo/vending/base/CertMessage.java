/*
 * The four constructor values are fixed at creation. The device fields are filled later through
 * setters and stay null until then, while phone starts true. ResultDispatcher reads a message like
 * this one to choose which listener callback receives the result.
 */
package com.zentezo.vending.base;

import android.content.Context;

import mm.vending.OnPurchaseListener;

/**
 * What the licence and certificate check runs for: the application, its context, the listener that
 * gets the result, and the device (IMSI, IMEI, phone or pad).
 */
public class CertMessage {
	private Context context;
	private String appId;
	private String appKey;
	private OnPurchaseListener listener;
	private String imsi;
	private String imei;
	/**
	 * A device counts as a phone until setPhone(false) is called.
	 */
	private boolean phone = true;

	public CertMessage(Context context, String appId, String appKey,
			OnPurchaseListener listener) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.listener = listener;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public OnPurchaseListener getListener() {
		return listener;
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

	public boolean isPhone() {
		return phone;
	}

	public void setPhone(boolean phone) {
		this.phone = phone;
	}
}
