/*
 * Answers by asking the activity's PackageManager for the package's info. Flags 0 request no extra
 * details, any answer means installed, and NameNotFoundException means not installed.
 */
package com.android.ebaoxian.insurance.crypto;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Tells whether the Alipay payment service (package com.alipay.android.app) is installed.
 */
public class PaymentHelper {
	private static final String ALIPAY_PACKAGE = "com.alipay.android.app";
	private Activity activity;

	public PaymentHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean isAlipayInstalled() {
		try {
			activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
