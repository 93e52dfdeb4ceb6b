/*
 * Submits feedback and posts the server's result to the activity's handler as what 0, the case
 * that FeedBackResultHandler reads as an ApiResult.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.util.CommonUtils;

class SubmitFeedBackRunnable implements Runnable {
	final FeedBackActivity owner;
	private final String appVersion;
	private final String feedbackMessage;
	private final String email;
	private final String networkProvider;
	private final String simSerialNumber;

	SubmitFeedBackRunnable(FeedBackActivity owner, String appVersion, String feedbackMessage, String email,
			String networkProvider, String simSerialNumber) {
		this.owner = owner;
		this.appVersion = appVersion;
		this.feedbackMessage = feedbackMessage;
		this.email = email;
		this.networkProvider = networkProvider;
		this.simSerialNumber = simSerialNumber;
	}

	@Override
	public void run() {
		Message message = owner.handler.obtainMessage();
		message.what = 0;
		// Device info is read when run executes, while version, message, email, network provider
		// and SIM serial are the values captured by the constructor.
		message.obj = InsuranceDataManager.getInstance(owner).submitFeedback(
				CommonUtils.getDeviceInfo(owner), appVersion, feedbackMessage, email,
				networkProvider, simSerialNumber);
		message.sendToTarget();
		
	}

}
