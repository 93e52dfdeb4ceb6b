/*
 * Negative-button handler for the exit dialog that UpdateMenuClickListener builds. It does
 * nothing, so pressing cancel only closes the dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class ExitCancelClickListener implements DialogInterface.OnClickListener {
	final UpdateMenuClickListener listener;

	ExitCancelClickListener(UpdateMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		
	}

}
