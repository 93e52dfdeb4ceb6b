/*
 * Closes the clause screen's loading dialog when message 1 arrives; any other message is ignored.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 处理消息队列
 */
class ProductClauseHandler extends Handler {

	/** 产品条款的activity */
	final ProductClauseActivity activity;

	/** 构造函数 */
	ProductClauseHandler(ProductClauseActivity activityIn) {
		activity = activityIn;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.dismissLoading();
			break;
		}
	}

}
