package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.List;

class OrderHandler extends Handler {
	final OrderActivity activity;

	OrderHandler(OrderActivity paramOrderActivity) {
		this.activity = paramOrderActivity;
	}

	public void handleMessage(Message msg) {
		try {
			List localList = (List) msg.obj;
			this.activity.applyUpdate(localList, msg.what);
		} catch (Exception localException) {
			InsuranceUtils.logError("Insurance", localException);
		}
	}
}
