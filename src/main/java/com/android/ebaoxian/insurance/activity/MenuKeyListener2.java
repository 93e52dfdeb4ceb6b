package com.android.ebaoxian.insurance.activity;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener2 implements View.OnKeyListener {
	final UpdateActivity owner;

	MenuKeyListener2(UpdateActivity owner) {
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
