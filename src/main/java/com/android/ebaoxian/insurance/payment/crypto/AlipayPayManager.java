/*
 * Lazy singleton whose only work is startPay. Each call starts a new thread that passes orderInfo
 * to AlipayClient.pay and sends the result, wrapped with its order, to the caller's handler.
 */
package com.android.ebaoxian.insurance.payment.crypto;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.AlipayClient;
import com.android.ebaoxian.insurance.crypto.AlipayParams;
import com.android.ebaoxian.insurance.product.InsureOrder;

/**
 * Hands a signed order to the Alipay client off the UI thread and posts the outcome, an
 * AlipayParams, to the handler as message what.
 */
public class AlipayPayManager {
	private static AlipayPayManager instance = null;

	private AlipayPayManager() {
	}

	/**
	 * synchronized, so two threads calling at once still share a single instance.
	 */
	public static synchronized AlipayPayManager getInstance() {
		if (instance == null) {
			instance = new AlipayPayManager();
		}
		return instance;
	}

	public boolean startPay(final String orderInfo, final Handler handler,
			final int what, final Activity activity, final InsureOrder order) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new AlipayClient(activity).pay(orderInfo);
				Message msg = handler.obtainMessage(what, new AlipayParams(order, result));
				handler.sendMessage(msg);
			}
		}).start();
		// The method returns true at once, before the payment runs. The outcome arrives only
		// later, as the handler message.
		return true;
	}
}
