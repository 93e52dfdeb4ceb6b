/*
 * Handles the buttons of the order details screen: back closes it, and confirm opens the insure
 * order screen by its action string, passing the activity's order as the "InsureOrder" extra.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

/**
 * 查看订单界面各控件的点击事件处理
 */
class OrderInfoClickListener implements View.OnClickListener {
	
	/** 查看订单的activity */
	final OrderInfoActivity activity;
    
    /** 构造函数 */
    OrderInfoClickListener(OrderInfoActivity activityIn) {
    	activity = activityIn;
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOrderInfo_Back:// 返回
			activity.finish();
			break;
		case R.id.btnOrderInfo_Confirm:// 确认
			Intent intent  = new Intent("com.android.ebaoxian.insurance.activity.OrderInsureActivity");
			intent.putExtra("InsureOrder", activity.order);
			activity.startActivity(intent);
			break;
			
		default:
			break;
		}
	}

}
