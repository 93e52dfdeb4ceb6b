package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;

class CheckPhoneRunnable implements Runnable {
	final InsureActivity activity;
	private final int messageType;
	private final String phoneNumber;

	CheckPhoneRunnable(InsureActivity activity, int messageType,
			String phoneNumber) {
		this.activity = activity;
		this.messageType = messageType;
		this.phoneNumber = phoneNumber;
	}

	public void run() {
		Message localMessage = this.activity.handler.obtainMessage();
		localMessage.what = messageType;
		localMessage.arg1 = InsuranceManager.getInstance(this.activity)
				.getOperator(this.phoneNumber, "");
		localMessage.obj = "";
		localMessage.sendToTarget();
	}
}
