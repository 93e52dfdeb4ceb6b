/*
 * Switches the product screen to another company tab. The click restyles every tab, marks the
 * clicked one, then swaps the activity's product list to that company's products and refreshes the
 * default selection, the quantity spinner and the date button.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;
import android.widget.Button;

import java.util.List;

/**
 * 产品类别的tab的点击事件
 */
class ProductTabClickListener implements View.OnClickListener {

	/** 产品列表activity */
	final ProductActivity activity;
	/** 类别名称 */
	private final String tabName;
	/** 类别的按钮 */
	private final Button button;
	/** 按钮位序 */
	private final int tabIndex;
    
    /** 构造函数 */
    ProductTabClickListener(ProductActivity activityIn, String name, Button btn, int index) {
    	activity = activityIn;
    	tabName = name;
    	button = btn;
    	tabIndex = index;
    }
	
	@Override
	public void onClick(View v) {
		// Clicking the tab that is already selected does nothing.
		if (tabName.equalsIgnoreCase(activity.selectedCompany)) {
			return;
		}

		for (int i = 0; i < activity.productsByCompany.size(); i++) {
			// Tab buttons are looked up by the ids 0 to size minus 1, so the tabs in companyLayout
			// must carry those ids; each one is reset to no background and the unselected text
			// color.
			Button tempButton = (Button) activity.companyLayout.findViewById(i);
			tempButton.setBackgroundDrawable(null);
			tempButton.setTextColor(0xff999999);
		}

		button.setTextColor(0xffffffff);
		// The background is chosen from the tab's position and the tab count.
		activity.setTabBackground(button, tabIndex, activity.productsByCompany.size());

		// selectedCompany, products and selectedIndex must be updated before selectDefaultIndex and
		// the spinner and date updates, which read them.
		activity.selectedCompany = tabName;
		activity.products = (List) activity.productsByCompany.get(tabName);
		activity.selectedIndex = 0;
		activity.selectDefaultIndex(activity.products);
        //更新购买数目的下拉列表
        activity.setupPriceSpinner();
        //更新日期控件
        activity.updateDateButton();
	}
}
