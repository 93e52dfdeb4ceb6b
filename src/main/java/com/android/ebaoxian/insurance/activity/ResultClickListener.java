/*
 * Any click on the result screen opens the main screen and closes this one.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

class ResultClickListener implements View.OnClickListener {
	final InsureResultActivity activity;
	ResultClickListener(InsureResultActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		Intent localIntent = new Intent(
				"com.android.ebaoxian.insurance.activity.InsuranceActivity");
		this.activity.startActivity(localIntent);
		this.activity.finish();
	}
}
