/*
 * Receives the operator lookup posted by OrderInsureQueryTask under what 0, closes the loading
 * dialog and decides whether the order can be submitted.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.product.ProductItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

/**
 * 处理消息队列
 */
class OrderInsureHandler extends Handler {
	
	/** 下单的activity */
	final OrderInsureActivity activity;
    
    /** 构造函数 */
    OrderInsureHandler(OrderInsureActivity activityIn) {
    	activity = activityIn;
    }

	@Override
	public void handleMessage(Message msg) {
		
		activity.dismissLoading();
		// obj must not be null; the query task always sets it to an empty string, which leads to
		// the operator checks, while any other text is shown as a toast.
		String stringText = msg.obj.toString();
		
		switch(msg.what)
		{
		case 0:
			if (StringUtils.isEmpty(stringText)) {
				// arg1 holds the operator code; checkPhoneSupported shows its own toast when the
				// code is not listed.
				if (activity.checkPhoneSupported(((ProductItem) activity.productList.get(activity.selectedIndex)).getOperators(), String.valueOf(msg.arg1))) {
					// A code of 4 is refused with a toast even when the product lists it.
					if (msg.arg1 == 4) {
						InsuranceUtils.showToast(activity, "很抱歉，无法确认您的手机号码，请您换一个号码。");
					} else if (msg.arg1 == 1 || activity.order.getPrice() != 15) {
						// 支付方式15（中国移动话费支付）只允许运营商1的号码
						activity.submitOrder(true);
					}else {
						InsuranceUtils.showToast(activity, "很抱歉，当前号码不是移动号码，不能使用中国移动话费支付。");
					}
				}
			} else {
				InsuranceUtils.showToast(activity, stringText);
			}
			break;
		}
	}

}
