package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

class CheckOrderRunnable implements Runnable {
	final BaseInsureActivity owner;
	private final Boolean refresh;

	CheckOrderRunnable(BaseInsureActivity owner, Boolean refresh) {
		this.owner = owner;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		switch (owner.order.getPrice()) {
		case 15:
			if (refresh) {
				owner.errorMessage = InsuranceManager
						.getInstance(owner).getProductCode(
								owner.order.getType(), owner.order.getPrice());
			}
			if (StringUtils.isEmpty(owner.errorMessage)) {
				InsuranceUtils.dismissDialog(owner.loadingDialog);
				InsuranceUtils.showToast(owner,
						"很抱歉，该产品不支持移动应用内计费支付");
				owner.invalidInfo = "很抱歉，该产品不支持移动应用内计费支付";
				break;
			}
			// a pay code is available: submit the order like the other types
		default:
			InsuranceManager.getInstance(owner)
					.submitInsurance(owner.order);
			Message message = owner.alipayHandler.obtainMessage();
			message.obj = owner.order;
			message.what = 100;
			message.sendToTarget();
			break;
		}
	}

}
