package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class InsureClickListener implements View.OnClickListener {
	final InsureActivity activity;

	InsureClickListener(InsureActivity paramInsuranceActivity) {
		this.activity = paramInsuranceActivity;
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.btnInsure_Home:
			Intent localIntent2 = new Intent(
					"com.android.ebaoxian.insurance.activity.InsuranceActivity");
			this.activity.startActivity(localIntent2);
			activity.application.finishOthers("");
			this.activity.finish();
			break;
		case R.id.tvInsure_Declaration:
			Intent localIntent1 = new Intent(
					"com.android.ebaoxian.insurance.activity.InsureDeclarationActivity");
			this.activity.startActivity(localIntent1);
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
