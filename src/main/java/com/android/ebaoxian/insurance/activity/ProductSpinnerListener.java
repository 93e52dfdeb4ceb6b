package com.android.ebaoxian.insurance.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 产品的选择事件处理
 */
class ProductSpinnerListener implements AdapterView.OnItemSelectedListener {

	/** 产品列表activity */
	final ProductActivity activity;
    
    /** 构造函数 */
	ProductSpinnerListener(ProductActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reselecting the current product does nothing. Switching resets quantity to 1 before
		// showProduct, so the new product starts at one copy.
		if (position != activity.selectedIndex) {
			activity.quantity = 1;
			activity.showProduct(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
