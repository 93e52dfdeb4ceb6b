package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.ebaoxian.insurance.product.AdvertisingItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class BannerClickListener implements View.OnClickListener {
	final BannerController banner;

	BannerClickListener(BannerController banner) {
		this.banner = banner;
	}

	public void onClick(View paramView) {
		if ((banner.activity.autoScrollPaused) && (banner.activity.timer == null)) {
			banner.startAutoScroll();
			banner.activity.autoScrollPaused = false;
		}
		AdvertisingItem localAdvertisingItem = (AdvertisingItem) banner.activity.adverts
				.get(banner.activity.pageIndex);
		try {
			if (localAdvertisingItem == null)
				return;
			InsuranceUtils.logDebug("Insurance", "getAdvertisingType:"
					+ localAdvertisingItem.getType());
			Intent localIntent1;
			switch (localAdvertisingItem.getType()) {
			default:
				break;
			case 3:
				localIntent1 = new Intent();
				localIntent1.putExtra("url", localAdvertisingItem.getUrl());
				localIntent1
						.setAction("com.android.ebaoxian.insurance.activity.WebActivity");
				banner.activity.startActivity(localIntent1);
				break;
			case 2:
				int k = 0;
				try {
					k = Integer.parseInt(localAdvertisingItem.getUrl().trim());
					InsuranceUtils.logDebug("Insurance", "Url:"
							+ localAdvertisingItem.getUrl());
				} catch (Exception localException) {
					// not a number: the product id stays 0
				}
				InsuranceUtils.logDebug("Insurance", "ProductId:" + k);
				Intent localIntent2 = new Intent(
						"com.android.ebaoxian.insurance.activity.ProductActivity");
				localIntent2.putExtra("ProductId", k);
				banner.activity.startActivity(localIntent2);
				break;
			case 1:
				Uri localUri = Uri.parse(localAdvertisingItem.getUrl());
				Intent localIntent3 = new Intent("android.intent.action.VIEW",
						localUri);
				banner.activity.startActivity(localIntent3);
				break;
			}
		} catch (Exception localException) {
			InsuranceUtils.logError("Insurance", localException);
		}
	}
}
