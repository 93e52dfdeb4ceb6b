/*
 * Opens what the tapped banner advert points to. A tap first restarts auto-scrolling if a touch
 * paused it. It then reads the advert at the activity's current page index. The advert type
 * chooses the action: 3 opens the in-app web screen, 2 opens a product screen, and 1 sends the URL
 * to any app that can view it.
 */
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
		// BannerTouchListener cancels the timer on any touch, so a tap that ends without a page
		// change resumes scrolling here.
		if ((banner.activity.autoScrollPaused) && (banner.activity.timer == null)) {
			banner.startAutoScroll();
			banner.activity.autoScrollPaused = false;
		}
		// Banner views were built in advert order, so the page index selects the advert shown on
		// that page.
		AdvertisingItem localAdvertisingItem = (AdvertisingItem) banner.activity.adverts
				.get(banner.activity.pageIndex);
		try {
			if (localAdvertisingItem == null)
				return;
			InsuranceUtils.logDebug("Insurance", "getAdvertisingType:"
					+ localAdvertisingItem.getType());
			Intent webIntent;
			switch (localAdvertisingItem.getType()) {
			// Unknown types are logged above and then do nothing.
			default:
				break;
			case 3:
				webIntent = new Intent();
				webIntent.putExtra("url", localAdvertisingItem.getUrl());
				webIntent
						.setAction("com.android.ebaoxian.insurance.activity.WebActivity");
				banner.activity.startActivity(webIntent);
				break;
			case 2:
				int productId = 0;
				try {
					// A URL such as " 42 " trims to 42. A non-numeric URL leaves the id at 0, and
					// the product screen is still opened with that 0.
					productId = Integer.parseInt(localAdvertisingItem.getUrl().trim());
					InsuranceUtils.logDebug("Insurance", "Url:"
							+ localAdvertisingItem.getUrl());
				} catch (Exception localException) {
					// not a number: the product id stays 0
				}
				InsuranceUtils.logDebug("Insurance", "ProductId:" + productId);
				Intent productIntent = new Intent(
						"com.android.ebaoxian.insurance.activity.ProductActivity");
				productIntent.putExtra("ProductId", productId);
				banner.activity.startActivity(productIntent);
				break;
			case 1:
				Uri localUri = Uri.parse(localAdvertisingItem.getUrl());
				Intent browserIntent = new Intent("android.intent.action.VIEW",
						localUri);
				banner.activity.startActivity(browserIntent);
				break;
			}
		} catch (Exception localException) {
			InsuranceUtils.logError("Insurance", localException);
		}
	}
}
