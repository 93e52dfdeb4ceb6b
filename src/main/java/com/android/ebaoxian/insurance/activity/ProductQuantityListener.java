/*
 * Reacts to the quantity spinner on the product screen. It stores the chosen quantity on
 * ProductActivity, then shows the total premium for the currently selected product and asks the
 * activity to refresh its premium figures.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;
import android.widget.AdapterView;

import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.CommonUtils;

/**
 * 投保数量的选择事件处理
 */
class ProductQuantityListener implements AdapterView.OnItemSelectedListener {

	/** 产品列表activity */
	final ProductActivity activity;
    
    /** 构造函数 */
	ProductQuantityListener(ProductActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Spinner positions start at 0, so position 0 means a quantity of 1.
		activity.quantity = position + 1;
		ProductItem item = (ProductItem) activity.products.get(activity.selectedIndex);
		// Prices are in cents and multiplied by the quantity, so a sell price of 1500 at quantity
		// 3 gives 4500, which goes through centsToYuan with 元 appended.
		if (item != null) {
			// 总保费
			int price = item.getSellPrice() * activity.quantity;
			activity.sumView.setText(CommonUtils.centsToYuan(price) + "元");
			activity.updatePremiums(item);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
