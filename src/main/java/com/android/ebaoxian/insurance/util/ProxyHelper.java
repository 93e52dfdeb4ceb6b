/*
 * Picks an HTTP proxy for mobile connections whose APN is a WAP entry. One lazily created instance
 * keeps the Context and APN list in static fields. isWapProxyActive checks whether the active
 * mobile network's APN matches a listed name. getProxyHost maps that APN, by its position in
 * apnList, to a fixed host on port 80. HttpHelper calls the check and then the lookup before each
 * request.
 */
package com.android.ebaoxian.insurance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;

public class ProxyHelper {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their arguments.
	 */
	private static ProxyHelper instance = null;

	/**
	 * getProxyForApn matches entries by position 0 to 3, so a replacement list is mapped to
	 * proxies by order, not by name.
	 */
	public static String apnList[] = { "cmwap", "Uniwap", "ctwap", "3gwap" };
	private static String currentApn = null;
	private static Context context;

	private ProxyHelper(Context mContext, String[] APNs) {
		context = mContext;
		if (APNs != null && APNs.length > 0) {
			// A null or empty list keeps the defaults above.
			apnList = APNs;
		}
	}

	public static ProxyHelper getInstance(Context mContext, String[] APNs) {
		if (instance == null) {
			instance = new ProxyHelper(mContext, APNs);
		}
		return instance;
	}

	/**
	 * Matching ignores case and goes by position; for example "CMWAP" equals entry 0 and gets the
	 * first proxy. An unmatched APN gives null.
	 */
	private static HttpHost getProxyForApn(String apn) {
		if (apnList[0].equalsIgnoreCase(apn))
			return getCmwapProxy();
		else if (apnList[1].equalsIgnoreCase(apn))
			return getUniwapProxy();
		else if (apnList[2].equalsIgnoreCase(apn))
			return getCtwapProxy();
		else if (apnList[3].equalsIgnoreCase(apn))
			return get3gwapProxy();
		else
			return null;
	}

	// 获取当前接入的网络类型名称
	private static String getActiveTypeName() {
		// getActiveNetworkInfo can be null, so callers first check isNetworkConnected.
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cManager.getActiveNetworkInfo().getTypeName();

	}

	// 判断网络是否连接上了
	private static boolean isNetworkConnected() {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cManager.getActiveNetworkInfo();

		return ni != null && ni.isConnected();
	}

	/**
	 * cmwap
	 */
	private static HttpHost getCmwapProxy() {
		return new HttpHost("10.0.0.172", 80);
	}

	/**
	 * ctwap
	 */
	private static HttpHost getCtwapProxy() {
		return new HttpHost("10.0.0.200", 80);
	}

	private static HttpHost getUniwapProxy() {
		return new HttpHost("10.0.0.172", 80);
	}

	private static HttpHost get3gwapProxy() {
		return new HttpHost("10.0.0.172", 80);
	}

	public boolean isWapProxyActive() {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (isNetworkConnected()) {
			if (getActiveTypeName().equalsIgnoreCase("MOBILE")) {
				// The mobile network's extra info holds the APN name, which is compared against
				// each list entry without regard to case.
				currentApn = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
				for (int i = 0; i < apnList.length; i++) {
					if (currentApn != null
							&& currentApn.equalsIgnoreCase(apnList[i])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public HttpHost getProxyHost() {
		HttpHost proxyHost = null;
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connection, or an active network that is not mobile, the result is null and no
		// proxy is set.
		if (isNetworkConnected()) {
			if (getActiveTypeName().equalsIgnoreCase("MOBILE")) {
				currentApn = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getExtraInfo();
				proxyHost = getProxyForApn(currentApn);
			}
		}
		return proxyHost;
	}
}
