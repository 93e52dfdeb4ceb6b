/*
 * Negative-button listener for the exit dialog. It does nothing, so the click only closes the
 * dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(MenuClickListener listener) {
		this.menuListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
	}

	final MenuClickListener menuListener;

}
