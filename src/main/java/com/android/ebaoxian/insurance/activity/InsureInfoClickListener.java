/*
 * Handles the order-confirmation screen's buttons: confirm submits the order, home returns to the
 * main screen, and back closes this screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class InsureInfoClickListener implements View.OnClickListener {
	final InsureInfoActivity activity;

	InsureInfoClickListener(InsureInfoActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnInsureInfo_Confirm:
			// The false argument is passed through unchanged to submitOrder.
			activity.submitOrder(false);
			break;
		case R.id.btnInsureInfo_Home:
			Intent homeIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.InsuranceActivity");
			activity.startActivity(homeIntent);
			activity.application.finishOthers("");
			activity.finish();
			break;
		case R.id.btnInsureInfo_Back:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
