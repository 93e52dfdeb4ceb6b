/*
 * Looks up policies by keyword and posts the list to the activity's handler as what 0, with
 * queryType carried in arg1 so the receiver knows whether to log the id card.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;

class QueryPolicyRunnable implements Runnable {
	final FindProlicyActivity owner;
	private final String keyword;
	private final int queryType;

	QueryPolicyRunnable(FindProlicyActivity owner, String keyword, int queryType) {
		this.owner = owner;
		this.keyword = keyword;
		this.queryType = queryType;
	}

	@Override
	public void run() {
		Message message = owner.handler.obtainMessage();
		message.what = 0;
		message.obj = InsuranceManager.getInstance(owner).findPolicies(
				keyword);
		message.arg1 = queryType;
		message.sendToTarget();
	}

}
