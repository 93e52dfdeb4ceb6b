/*
 * Routes clicks on the insure order screen by view id. Back finishes the screen, the date button
 * opens the activity's date picker, the declaration link opens a fixed page, the clause and
 * special links open pages carrying the selected product's text, and submit calls confirmOrder.
 * The product is read from productList at selectedIndex, so those two values must stay in step.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

/**
 * 下单界面各控件的点击事件处理
 */
class OrderInsureClickListener implements View.OnClickListener {
	
	/** 下单的activity */
	final OrderInsureActivity activity;
    
    /** 构造函数 */
    OrderInsureClickListener(OrderInsureActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOrderInsure_Back:
			activity.finish();
			break;
		case R.id.btnOrderInsure_Date:// 选择日期
			activity.showDatePicker();
			break;
		case R.id.tvOrderInsure_Declaration:// 投保声明
			// 跳转到投保声明页面
			Intent declarationIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.InsureDeclarationActivity");
			activity.startActivity(declarationIntent);
			break;
		case R.id.tvOrderInsure_Clause: {// 产品条款
			// 跳转到产品条款页面
			ProductItem item = (ProductItem) activity.productList.get(activity.selectedIndex);
			// A product with no clause text gets a toast and no navigation; otherwise the text
			// goes to the new page as the "Clause" extra.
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
		case R.id.tvOrderInsure_Special: {// 特别说明
			// 跳转到特别说明页面
			ProductItem item = (ProductItem) activity.productList.get(activity.selectedIndex);
			// Same rule as the clause link, with the text passed as the "Special" extra.
			if (item == null || StringUtils.isEmpty(item.getSpecialIntro())) {
				InsuranceUtils.showToast(activity, "该产品没有特别说明！");
				return;
			}

			Intent specialIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.ProductSpecialActivity");
			specialIntent.putExtra("Special", item.getSpecialIntro());
			activity.startActivity(specialIntent);
		}
			break;
		case R.id.btnOrderInsure_Submit:// 支付
			activity.confirmOrder();
			break;
		default:
			break;
		}
	}

}
