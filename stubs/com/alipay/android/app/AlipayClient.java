/*
 * Stand-in for the Alipay payment client (the separate Alipay app/service, package
 * com.alipay.android.app) that AlipayPayManager hands the signed order to. Outside code, not part of
 * this project, and not the real client: it takes no payment and always answers unpaid, as a
 * payment the user cancelled (resultStatus={6001}).
 */
package com.alipay.android.app;

import android.app.Activity;

public class AlipayClient {
	private Activity activity;

	public AlipayClient(Activity activity) {
		this.activity = activity;
	}

	/** Blocks until the payment ends; gives resultStatus={...};memo={...};result={...}. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}
}
