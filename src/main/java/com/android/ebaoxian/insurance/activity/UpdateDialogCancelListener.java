/*
 * Cancel-button listener for the update dialog. It does nothing, so the click only closes the
 * dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class UpdateDialogCancelListener implements DialogInterface.OnClickListener {
	final UpdateCheckHandler handler;

	UpdateDialogCancelListener(UpdateCheckHandler paramHandler) {
		this.handler = paramHandler;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}

}
