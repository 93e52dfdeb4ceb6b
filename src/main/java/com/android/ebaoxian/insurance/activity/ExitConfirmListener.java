/*
 * Confirm-button handler for an exit dialog opened from a MenuClickListener. It casts that
 * activity's Application to InsuranceApplication, which throws ClassCastException for any other
 * type, calls finishOthers, then finishes the activity.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	ExitConfirmListener(MenuClickListener listener) {
		this.menuListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		((InsuranceApplication) menuListener.activity.getApplication()).finishOthers("");
		menuListener.activity.finish();
	}

	final MenuClickListener menuListener;

}
