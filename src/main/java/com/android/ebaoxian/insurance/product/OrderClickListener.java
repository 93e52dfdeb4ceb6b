/*
 * Handles a click on one order row. It opens either the insure screen or the order info screen by
 * action string, passes the order as a serializable extra, and starts the activity from the
 * adapter's context.
 */
package com.android.ebaoxian.insurance.product;

import android.content.Intent;
import android.view.View;

/**
 * 保险单列表项点击事件侦听器
 *
 */
class OrderClickListener implements View.OnClickListener {
	
	final OrderListAdapter adapter;
	
	private final InsureOrder order;
    private final Boolean openInsure;
	OrderClickListener(OrderListAdapter adapter, Boolean openInsure, InsureOrder order) {
		this.adapter = adapter;
		this.openInsure = openInsure;
		this.order = order;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The adapter passes true from the buy button of an expired order and false from the row
		// itself.
		if (openInsure) {
			intent = new Intent("com.android.ebaoxian.insurance.activity.OrderInsureActivity");
		} else {
			intent = new Intent("com.android.ebaoxian.insurance.activity.OrderInfoActivity");
		}
		intent.putExtra("InsureOrder", this.order);
		this.adapter.context.startActivity(intent);
	}
}
