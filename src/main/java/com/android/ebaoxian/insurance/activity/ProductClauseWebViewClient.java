package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 产品条款网页的处理类
 */
class ProductClauseWebViewClient extends WebViewClient {

	/** 产品条款的activity */
	final BaseActivity activity;

	/** 构造函数 */
	ProductClauseWebViewClient(BaseActivity activityIn) {
		activity = activityIn;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// 取消加载状态
		activity.dismissLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean loadSuccess = true;

		try {
			// A tel: link places the call directly with ACTION_CALL, and a mailto: link goes to a
			// mail app with ACTION_SENDTO. Both return true, so the WebView does not load them
			// itself. A failure to start either one is ignored and still returns true.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				activity.startActivity(intent);
			} else if (url.startsWith("mailto:")) {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				activity.startActivity(intent);
			} else {
				loadSuccess = super.shouldOverrideUrlLoading(view, url);
			}
		} catch (Exception ex) {
		}

		return loadSuccess;
	}

}
