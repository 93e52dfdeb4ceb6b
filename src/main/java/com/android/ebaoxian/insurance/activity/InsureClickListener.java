/*
 * Handles the insure form's buttons: home, declaration, submit and back.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class InsureClickListener implements View.OnClickListener {
	final InsureActivity activity;

	InsureClickListener(InsureActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.btnInsure_Home:
			Intent homeIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.InsuranceActivity");
			// Home is started first, then the other activities and this one are finished, so the
			// stack holds only home.
			this.activity.startActivity(homeIntent);
			activity.application.finishOthers("");
			this.activity.finish();
			break;
		case R.id.tvInsure_Declaration:
			Intent declarationIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.InsureDeclarationActivity");
			this.activity.startActivity(declarationIntent);
			break;
		case R.id.btnInsure_Submit:
			this.activity.submitInsure();
			break;
		case R.id.btnInsure_back:
			this.activity.finish();
			break;
		}
	}
}
