package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener {
	final UpdateResultHandler handler;

	NoOpClickListener2(UpdateResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
