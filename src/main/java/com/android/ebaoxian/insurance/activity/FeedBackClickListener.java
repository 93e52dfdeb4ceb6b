/*
 * Routes the feedback screen's clicks: the back button closes the activity and the submit button
 * calls its submit method; clicks on other views are ignored.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;

import com.android.ebaoxian.insurance.R;

class FeedBackClickListener implements View.OnClickListener {
	final FeedBackActivity owner;

	FeedBackClickListener(FeedBackActivity owner) {
		this.owner = owner;
	}

	/**
	 * 按钮点击事件响应
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnFeedBack_Back:
			owner.finish();
			break;
		case R.id.btnFeedBack_Submit:
			owner.submit();
			break;
		default:
			break;
		}
	}

}
