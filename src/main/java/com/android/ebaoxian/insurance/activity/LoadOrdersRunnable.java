/*
 * Background job that queries order records for the given IDs and posts the list to
 * OrderActivity's handler. Message type 0 marks the expiring-order sync as done, and any other
 * type marks the order sync as done.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class LoadOrdersRunnable implements Runnable {
	final OrderActivity activity;
	private final int messageType;
	private final String orderIds;
	private final ApiResult apiResult;

	LoadOrdersRunnable(OrderActivity activity, int messageType,
			String orderIds, ApiResult apiResult) {
		this.activity = activity;
		this.messageType = messageType;
		this.orderIds = orderIds;
		this.apiResult = apiResult;
	}

	public void run() {
		Message message = this.activity.handler.obtainMessage();
		message.what = messageType;
		// The query fills apiResult, which is then logged when it is present.
		message.obj = InsuranceManager.getInstance(this.activity)
				.queryOrderRecords(this.orderIds, this.apiResult,messageType);
		if (this.apiResult != null)
			InsuranceUtils.logDebug("Insurance", this.apiResult.getResultDesc());
		// The flag is set before the message is sent, so it is already true when the handler runs.
		if (messageType == 0)
			this.activity.expireSynced = true;
		else
			this.activity.orderSynced = true;
		message.sendToTarget();
	}
}
