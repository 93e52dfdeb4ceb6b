/*
 * Routes clicks on the product screen by view id. Back finishes the screen, the date button opens
 * the date picker, the clause and special links open pages with the selected product's text,
 * insure calls goInsure, and the phone row opens the dialer with the company number. The product
 * is read from products at selectedIndex.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

/**
 * 产品界面各控件的点击事件处理
 */
class ProductClickListener implements View.OnClickListener {
	
	/** 产品列表activity */
	final ProductActivity activity;
    
    /** 构造函数 */
	ProductClickListener(ProductActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProduct_Back:
			activity.finish();
			break;
		case R.id.btnProduct_Date:// 选择日期
			activity.showDatePicker();
			break;
		case R.id.tvProduct_Clause: {// 产品条款
			// 跳转到产品条款页面
			ProductItem item = (ProductItem) activity.products.get(activity.selectedIndex);
			// No clause text gives a toast and no navigation; otherwise the text goes to the new
			// page as the "Clause" extra.
			if (item == null || StringUtils.isEmpty(item.getInsuClause())) {
				InsuranceUtils.showToast(activity, "该产品没有条款！");
				return;
			}

			Intent clauseIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.ProductClauseActivity");
			clauseIntent.putExtra("Clause", item.getInsuClause());
			activity.startActivity(clauseIntent);
		}
			break;
		case R.id.tvProduct_Special: {// 特别说明
			// 跳转到特别说明页面
			ProductItem item = (ProductItem) activity.products.get(activity.selectedIndex);
			// With no special text the click returns without a toast.
			if (item == null || StringUtils.isEmpty(item.getSpecialIntro())) {
				return;
			}

			Intent specialIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.ProductSpecialActivity");
			specialIntent.putExtra("Special", item.getSpecialIntro());
			activity.startActivity(specialIntent);
		}
			break;
		case R.id.btnProduct_Insure:// 投保
			activity.goInsure();
			break;
		case R.id.llProduct_Telphone:// 联系电话
			try {
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; a
				// failure to start it, such as no dialer, is logged and ignored.
				Intent callIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("tel:" + activity.getString(R.string.company_telphone)));
				activity.startActivity(callIntent);
			} catch (Exception ex) {
				InsuranceUtils.logError("Insurance", ex);
			}
			break;
		default:
			break;
		}
	}

}
