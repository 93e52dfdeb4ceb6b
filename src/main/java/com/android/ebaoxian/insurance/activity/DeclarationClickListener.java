/*
 * Handles the declaration screen's buttons: back closes this screen, and home finishes the other
 * activities and opens the main screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class DeclarationClickListener implements View.OnClickListener {

	final InsureDeclarationActivity activity;

	DeclarationClickListener(InsureDeclarationActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnDeclaration_Back:
			this.activity.finish();
			break;
		case R.id.btnDeclaration_Home:
			Intent localIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.InsuranceActivity");
			// Other activities are finished before home is started, which leaves this screen and
			// home on the stack.
			this.activity.application.finishOthers("");
			this.activity.startActivity(localIntent);
			break;
		default:
			break;
		}
	}
}
