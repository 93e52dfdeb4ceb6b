/*
 * Positive-button handler for the exit dialog. It calls finishOthers on the owning
 * UpdateActivity's application, then finishes that activity, reaching both through the stored menu
 * listener.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final UpdateMenuClickListener listener;

	ExitClickListener(UpdateMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		listener.owner.application.finishOthers("");
		listener.owner.finish();
	}

}
