/*
 * Passes order lists posted by LoadOrdersRunnable to OrderActivity.applyUpdate, with the message
 * type saying which list it is.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.List;

class OrderHandler extends Handler {
	final OrderActivity activity;

	OrderHandler(OrderActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		try {
			List orders = (List) msg.obj;
			this.activity.applyUpdate(orders, msg.what);
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		}
	}
}
