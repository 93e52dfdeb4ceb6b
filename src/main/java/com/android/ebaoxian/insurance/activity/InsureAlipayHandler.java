/*
 * Drives the insurance checkout through three messages: what 100 carries a created order and
 * chooses a payment path by its price, what 1 carries Alipay parameters for the activity, and what
 * 101 carries the server's reply to a payment notification. Its state lives on the owning
 * activity: order, invalidInfo and the submitting flag.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.crypto.AlipayParams;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;
import com.baidu.mobstat.StatService;

class InsureAlipayHandler extends Handler {
	final BaseInsureActivity owner;

	InsureAlipayHandler(BaseInsureActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading dialog is closed before any case runs, so every reply ends the wait.
		InsuranceUtils.dismissDialog(owner.loadingDialog);
		switch (msg.what) {
		case 1:
			try {
				AlipayParams params = (AlipayParams) msg.obj;
				owner.handleAlipayResult(params);
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}
			break;
		case 100:
			try {
				owner.order = (InsureOrder) msg.obj;
				// Attached insure info means the server rejected the order; its description is
				// kept in invalidInfo and shown.
				if (owner.order.getInsureInfo() != null) {
					owner.invalidInfo = owner.order.getInsureInfo().getResultDesc();
					InsuranceUtils.logDebug("Insurance",
							"创建订单出错:" + owner.invalidInfo);
					InsuranceUtils
							.showToast(owner, owner.invalidInfo);
				} else if (StringUtils.isEmpty(owner.order.getOrderId())) {
					InsuranceUtils.logDebug("Insurance", "创建订单失败");
					InsuranceUtils.showToast(owner,
							"很抱歉，当前网络不好请重新提交.");
					// Clearing submitting allows the user to submit again.
					owner.submitting = false;
				} else {
					// Price 15 gives the order to mmPayHelper, then calls purchase with
					// errorMessage, the product number and that helper; price 18 builds an Alipay
					// order; other prices do nothing.
					switch (owner.order.getPrice()) {
					case 15:
						// in-app billing
							owner.mmPayHelper.setOrder(owner.order);
							InsuranceUtils.logDebug(
									"Insurance", "MMPayCode:"
											+ owner.errorMessage);
							owner.purchase.a(owner.errorMessage, owner.order.getProductNum(),
									owner.mmPayHelper);
						break;
					case 18:
						// Alipay
						InsuranceUtils.logDebug("Insurance",
								"开始生成支付宝订单");
						owner.createAlipayOrder();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance_Alipay", e);
			}

			break;
		case 101:
			ApiResult result = (ApiResult) msg.obj;
			if (result == null) {
				owner.submitting = false;
				InsuranceUtils.showToast(owner,
						"很抱歉！支付已成功但投保失败,请联系我们的客服人员");
			} else if (!result.getResultCode().trim().equals("0000")
					&& !result.getResultCode().trim().equals("0004")) {
				owner.submitting = false;
				InsuranceUtils.showToast(owner,
						"很抱歉！支付成功，" + result.getResultDesc() + ",请联系我们的客服人员");
			} else {
				InsuranceUtils.logDebug("Insurance", "通知支付结果成功");
				// This saves owner.order, so it relies on case 100 having set it earlier.
				InsuranceManager.getInstance(owner)
						.saveOrder(owner.order);
				StatService.onEvent(owner,
						"ConfirmInsureInfo", "pass", 1);
				Intent intent = new Intent(
						"com.android.ebaoxian.insurance.activity.InsureResultActivity");
				owner.startActivity(intent);
				((InsuranceApplication) owner.getApplication()).finishOthers("");
				owner.finish();
			}
			break;
		default:
			break;
		}
	}

}
