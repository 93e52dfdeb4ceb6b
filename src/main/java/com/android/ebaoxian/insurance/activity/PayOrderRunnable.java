package com.android.ebaoxian.insurance.activity;

import com.android.ebaoxian.insurance.InsuranceManager;

class PayOrderRunnable implements Runnable {
	final BaseInsureActivity owner;
	private final Boolean refresh;

	PayOrderRunnable(BaseInsureActivity owner, Boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		if (refresh) {
			owner.errorMessage = InsuranceManager
					.getInstance(owner).getProductCode(
							owner.order.getType(), owner.order.getPrice());
		}
		owner.purchase.a(owner.mmPayHelper);
	}

}
