/*
 * Background job that asks InsuranceManager for the carrier code of a phone number and posts it to
 * InsureActivity's handler.
 */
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
		Message message = this.activity.handler.obtainMessage();
		message.what = messageType;
		// arg1 carries the operator code that InsureHandler checks. In its type-0 branch, 4 means
		// unconfirmed and 1 is required for the 15 price.
		message.arg1 = InsuranceManager.getInstance(this.activity)
				.getOperator(this.phoneNumber, "");
		// An empty obj tells the handler that there is no error text, so it acts on arg1.
		message.obj = "";
		message.sendToTarget();
	}
}
