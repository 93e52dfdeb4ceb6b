/*
 * Shows the outcome of a feedback submission, delivered as what 0 with an ApiResult, and closes
 * the screen on success.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class FeedBackResultHandler extends Handler {
	final FeedBackActivity owner;

	FeedBackResultHandler(FeedBackActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		ApiResult result;
		switch (msg.what) {
		case 0:
			owner.dismissLoading();

			try {
				result = (ApiResult) msg.obj;
				// Only a non-null result whose code isn't 0000, ignoring case, counts as failure;
				// the toast appends its description, and the break keeps the activity open for
				// another try.
				if (result != null
						&& !result.getResultCode().equalsIgnoreCase("0000")) {
					InsuranceUtils.showToast(owner,
							"很抱歉！您提交的宝贵意见，有点小问题，" + result.getResultDesc());
					break;
				}
			} catch (Exception e) {
				// an unreadable result is treated as success
			}
			InsuranceUtils.showToast(
				owner,
				"谢谢您提交的宝贵意见，我们会及时处理！");
			owner.finish();

			break;
		default:
			break;
		}
	}

}
