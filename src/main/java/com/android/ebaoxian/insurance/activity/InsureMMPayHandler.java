/*
 * Turns billing callbacks into logs and toasts, keyed by what: 10000 logs the init status, 10001
 * hands an AuthResult to the activity, and 10002 and 10003 report an order query and an
 * unsubscribe through mmPayHelper's status messages.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.result.AuthResult;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import mm.vending.OnPurchaseListener;

class InsureMMPayHandler extends Handler {
	final BaseInsureActivity owner;

	InsureMMPayHandler(BaseInsureActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
		// The loading view is dismissed first, so every callback ends the wait, including unknown
		// what values.
		owner.dismissLoading();
		switch (msg.what) {
		case 10000:
			OnPurchaseListener.StatusCode code = (OnPurchaseListener.StatusCode) msg.obj;
			InsuranceUtils.logDebug(
					"Insurance_MMPay",
					"初始化："
							+ owner.mmPayHelper
									.getStatusMessage(code));
			break;
		case 10001:
			AuthResult result = (AuthResult) msg.obj;
			owner.handleMmPayResult(result);
			break;
		case 10002:
			OnPurchaseListener.StatusCode code2 = (OnPurchaseListener.StatusCode) msg.obj;
			// Only success codes are logged here, but the toast with the status message shows for
			// every code.
			if (code2.equals(OnPurchaseListener.StatusCode.QUERY_SUCCEED)
					|| code2.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)) {
				InsuranceUtils.logDebug(
						"Insurance_MMPay",
						"查询结果，查询成功，StatusCode："
								+ code2);
			}
			String message2 = owner.mmPayHelper.getStatusMessage(code2);
			InsuranceUtils.showToast(owner, message2);
			InsuranceUtils.logDebug("Insurance_MMPay",
					"查询已订购商品");

			break;
		case 10003:
			OnPurchaseListener.StatusCode code3 = (OnPurchaseListener.StatusCode) msg.obj;
			String message3 = owner.mmPayHelper.getStatusMessage(code3);
			if (code3.equals(OnPurchaseListener.StatusCode.UNSUB_SUCCEED)
					|| code3.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)) {
				InsuranceUtils.logDebug(
						"Insurance_MMPay",
						"退订结果，查询成功。");
			}
			InsuranceUtils.showToast(owner, message3);
			InsuranceUtils.logDebug("Insurance_MMPay",
					"退订已订购商品");
			break;
		default:
			break;
		}
		// super.handleMessage runs after every case; any exception, such as an unexpected obj
		// type, silently skips the rest.
		super.handleMessage(msg);
		}
		catch (Exception e) {
			// errors while handling a billing callback are ignored
		}
	}

}
