package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.util.CommonUtils;

class SubmitFeedBackRunnable implements Runnable {
	final FeedBackActivity owner;
	private final String type;
	private final String title;
	private final String content;
	private final String contact;
	private final String phone;

	SubmitFeedBackRunnable(FeedBackActivity owner, String type, String title, String content,
			String contact, String phone) {
		this.owner = owner;
		this.type = type;
		this.title = title;
		this.content = content;
		this.contact = contact;
		this.phone = phone;
	}

	@Override
	public void run() {
		Message message = owner.handler.obtainMessage();
		message.what = 0;
		message.obj = InsuranceDataManager.getInstance(owner).submitFeedback(
				CommonUtils.getDeviceInfo(owner), type, title, content,
				contact, phone);
		message.sendToTarget();
		
	}

}
