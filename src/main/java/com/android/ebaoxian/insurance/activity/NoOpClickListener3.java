package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class NoOpClickListener3 implements DialogInterface.OnClickListener {
	final MenuClickListener2 listener;

	NoOpClickListener3(MenuClickListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		
	}

}
