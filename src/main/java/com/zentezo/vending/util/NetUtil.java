/*
 * Static helpers that read the device's connectivity state on every call and keep no state of
 * their own. The server addresses and the key are fixed constants, and the context passed to their
 * getters is ignored.
 */
package com.zentezo.vending.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Network access of the SDK: the HTTP client, the WAP proxy, the licence and authorization
 * servers and the key that licence documents are verified with.
 */
public class NetUtil {
	private static final String COPYRIGHT_URL = "http://billing.example:8082/copyright";
	private static final String AUTH_URL = "http://billing.example:8082/auth";
	private static final String VERIFY_KEY = "YOUR_BILLING_VERIFY_KEY";

	/**
	 * Null when there is no connected network.
	 */
	public static HttpClient getHttpClient(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Null tells callers not to try the network; while a network is connected, each call
		// builds a new client and none is shared.
		if (info == null || !info.isConnected()) {
			return null;
		}
		return new DefaultHttpClient();
	}

	/**
	 * The proxy host when the active network is a mobile WAP APN, else null.
	 */
	public static String getProxyHost(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		String apn = info.getExtraInfo();
		// The match ignores case, so any APN name that contains "wap" in any mix of letter case
		// counts.
		if (apn == null || !apn.toLowerCase().contains("wap")) {
			return null;
		}
		// Proxy.getDefaultHost can itself return null when no proxy is configured.
		return Proxy.getDefaultHost();
	}

	public static String getIp() {
		// Unlike getProxyHost, this does not look at the network type.
		return Proxy.getDefaultHost();
	}

	public static int getPort() {
		return Proxy.getDefaultPort();
	}

	public static String getCopyrightUrl(Context context) {
		return COPYRIGHT_URL;
	}

	public static String getAuthUrl(Context context) {
		return AUTH_URL;
	}

	public static String getVerifyKey() {
		return VERIFY_KEY;
	}
}
