/*
 * Does nothing on a dialog button click; the AlertDialog still dismisses itself, so the button
 * only closes it.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final UpdateResultHandler handler;

	NoOpClickListener(UpdateResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
