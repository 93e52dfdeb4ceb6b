/*
 * Closes the popup menu when the menu key is pressed down while the menu has focus, and consumes
 * that key.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final InsuranceActivity activity;

	MenuKeyListener(InsuranceActivity paramInsuranceActivity) {
		this.activity = paramInsuranceActivity;
	}

	public boolean onKey(View paramView, int keyCode, KeyEvent paramKeyEvent) {
		boolean bool = false;
		// Only ACTION_DOWN is consumed, so the matching key-up still reaches other handlers.
		if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)) {
			this.activity.dismissMenu();
			bool = true;
		}
		return bool;
	}
}
