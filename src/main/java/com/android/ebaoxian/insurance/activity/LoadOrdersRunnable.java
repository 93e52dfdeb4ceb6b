package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class LoadOrdersRunnable implements Runnable {
	final OrderActivity activity;
	private final int messageType;
	private final String phoneNumber;
	private final ApiResult order;

	LoadOrdersRunnable(OrderActivity paramOrderActivity, int messageType,
			String paramString, ApiResult paramInteger) {
		this.activity = paramOrderActivity;
		this.messageType = messageType;
		this.phoneNumber = paramString;
		this.order = paramInteger;
	}

	public void run() {
		Message localMessage = this.activity.handler.obtainMessage();
		localMessage.what = messageType;
		localMessage.obj = InsuranceManager.getInstance(this.activity)
				.queryOrderRecords(this.phoneNumber, this.order,messageType);
		if (this.order != null)
			InsuranceUtils.logDebug("Insurance", this.order.getResultDesc());
		if (messageType == 0)
			this.activity.expireSynced = true;
		else
			this.activity.orderSynced = true;
		localMessage.sendToTarget();
	}
}
