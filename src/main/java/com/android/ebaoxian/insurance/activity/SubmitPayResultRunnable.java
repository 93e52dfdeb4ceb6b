/*
 * Notifies the server of a payment for the given order and posts its reply to the activity's
 * alipayHandler as what 101, the case InsureAlipayHandler uses to finish or fail the checkout.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.product.InsureOrder;

class SubmitPayResultRunnable implements Runnable {
	final BaseInsureActivity owner;
	private final InsureOrder order;

	SubmitPayResultRunnable(BaseInsureActivity owner, InsureOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public void run() {

			Message followMessage = owner.alipayHandler
					.obtainMessage(101);
			followMessage.obj = InsuranceManager.getInstance(
					owner).notifyPayResult(order);
			followMessage.sendToTarget();
		
	}

}
