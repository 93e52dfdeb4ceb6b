/*
 * Looks up the operator of a mobile number through InsuranceManager and posts the code to the
 * activity's handler as arg1, with the given what and an empty obj, which OrderInsureHandler
 * treats as no error.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;

/**
 * 投保信息查询线程
 */
class OrderInsureQueryTask implements Runnable {
	
	/** 下单的activity */
	final OrderInsureActivity activity;
	/** what参数 */
	private final int what;
	/** 查询参数 */
	private final String mobile;
    
	/** 构造函数 */
	OrderInsureQueryTask(OrderInsureActivity activityIn, int what, String mobile) {
		activity = activityIn;
		this.what = what;
		this.mobile = mobile;
	}

    @Override
	public void run() {

		Message message = activity.handler.obtainMessage();
		message.what = what;

		// 接口调用结果
		int operator = InsuranceManager.getInstance(activity).getOperator(
				mobile, "");
		message.arg1 = operator;
		message.obj = "";

		message.sendToTarget();
	}
}
