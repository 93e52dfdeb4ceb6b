/*
 * Checks the mobile field when it loses focus. While editing, phone-bill payment is re-enabled.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

class PhoneFocusListener implements View.OnFocusChangeListener {
	final InsureActivity activity;

	PhoneFocusListener(InsureActivity activity) {
		this.activity = activity;
	}

	public void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		default:
			break;
		case R.id.etInsure_Mobile:
			if (hasFocus) {
				this.activity.mmPayRadio.setEnabled(true);
				return;
			}
			String mobile = this.activity.mobileInput.getText().toString();
			// An invalid number disables phone-bill payment and moves a selection of it to the
			// other option.
			if (!StringUtils.isMobile(mobile)) {
				InsuranceUtils.showToast(this.activity, "请输入11位手机号码");
				this.activity.mmPayRadio.setEnabled(false);
				if (this.activity.payTypeGroup.getCheckedRadioButtonId() == R.id.rbInsure_MMPay)
					this.activity.payTypeGroup.check(R.id.rbInsure_Alipay);
				return;
			}
			// The carrier check runs only when phone-bill payment is selected. Its type-1 result
			// is handled by InsureHandler.
			if (this.activity.payTypeGroup.getCheckedRadioButtonId() == R.id.rbInsure_MMPay)
				activity.verifyMobile(1, mobile);	
			break;

	
		}
	}
}
