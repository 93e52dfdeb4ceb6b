/*
 * Close-button listener for the no-update notice. It does nothing, so the click only closes the
 * dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class UpdateDialogCloseListener implements DialogInterface.OnClickListener {
	final UpdateCheckHandler handler;

	UpdateDialogCloseListener(UpdateCheckHandler paramHandler) {
		this.handler = paramHandler;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}
}
