package com.android.ebaoxian.insurance.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 产品的选择事件处理
 */
class OrderInsureProductListener implements AdapterView.OnItemSelectedListener {

	/** 下单的activity */
	final OrderInsureActivity activity;
    
    /** 构造函数 */
    OrderInsureProductListener(OrderInsureActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reselecting the current product does nothing. Switching resets quantity to 1 before
		// selectProduct, so the new product starts at one copy.
		if (position != activity.selectedIndex) {
			activity.productCount = 1;
			activity.selectProduct(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
