/*
 * Closes the owner's menu when the menu key goes down and consumes that event. Every other key,
 * and the menu key's release, returns false so the view handles it normally.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.KeyEvent;
import android.view.View;

class UpdateMenuKeyListener implements View.OnKeyListener {
	final UpdateActivity owner;

	UpdateMenuKeyListener(UpdateActivity owner) {
		this.owner = owner;
	}

	/**
	 * 菜单响应处理
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_MENU) {
			owner.dismissMenu();
			return true;
		}
		return false;
	}

}
