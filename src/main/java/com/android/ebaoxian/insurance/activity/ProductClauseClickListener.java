/*
 * Handles the product clause screen's buttons: back just finishes the screen, and home starts the
 * main insurance screen by its action string and then finishes this one, so the clause page is not
 * left on the back stack.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

/**
 * 产品条款界面各控件的点击事件处理
 */
class ProductClauseClickListener implements View.OnClickListener {

	/** 产品条款的activity */
	final ProductClauseActivity activity;

	/** 构造函数 */
	ProductClauseClickListener(ProductClauseActivity activityIn) {
		activity = activityIn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProductClause_Back:
			activity.finish();
			break;
		case R.id.btnProductClause_Home:
			Intent intent  = new Intent("com.android.ebaoxian.insurance.activity.InsuranceActivity");
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}

}
