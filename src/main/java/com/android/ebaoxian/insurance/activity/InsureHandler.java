/*
 * Receives the results of phone-number carrier checks on the UI thread. Every message first closes
 * the loading dialog. Type 0 comes from the submit check: a non-empty obj is an error shown as a
 * toast. Otherwise arg1 is the operator code, which decides whether the form can go on to the info
 * screen. Type 1 comes from the focus check and turns the phone-bill payment option on or off.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;
import com.baidu.mobstat.StatService;

class InsureHandler extends Handler {
	final InsureActivity activity;

	InsureHandler(InsureActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		this.activity.dismissLoading();
		Object obj = msg.obj;
		// CheckPhoneRunnable always sets obj to an empty string, so this branch then depends on
		// arg1 alone.
		String objStr = obj.toString();
		switch (msg.what) {
		default:
			break;
		case 0:
			if (!StringUtils.isEmpty(objStr))
				InsuranceUtils.showToast(this.activity, objStr);
			else {
				// When checkPhoneSupported returns false, nothing is shown here.
				if (activity.checkPhoneSupported(
						this.activity.operators,
						String.valueOf(msg.arg1))) {
					if (msg.arg1 == 4)
						InsuranceUtils
								.showToast(activity, "很抱歉，无法确认您的手机号码，请您换一个号码。");
					else if ((msg.arg1 != 1)
							&& (this.activity.insureOrder.getPrice() == 15))
						InsuranceUtils
								.showToast(activity, "很抱歉，当前号码不是移动号码，不能使用中国移动话费支付。");
					else {
						// Only passing checks record the statistics event and open the info screen
						// with the order.
						StatService.onEvent(this.activity, "InsureInfo",
								"pass", 1);
						Intent intent = new Intent(
								"com.android.ebaoxian.insurance.activity.InsureInfoActivity");
						intent.putExtra("InsureOrder",
								this.activity.insureOrder);
						this.activity.startActivity(intent);
					}
				}
			}
			break;

		case 1:
			// If the number isn't operator 1, phone-bill payment is disabled, and a selection of
			// it moves to the other radio option.
			if (msg.arg1 != 1) {
				InsuranceUtils
						.showToast(activity,
								"很抱歉，当前号码不是移动号码，不能使用中国移动话费支付。");
				this.activity.mmPayRadio.setEnabled(false);
				if (this.activity.payTypeGroup.getCheckedRadioButtonId() == R.id.rbInsure_MMPay)
					this.activity.payTypeGroup
							.check(R.id.rbInsure_Alipay);
			} else {
				this.activity.mmPayRadio.setEnabled(true);
			}
			break;
		}
	}
}
