/*
 * Builds the home screen's advert carousel and owns its auto-scroll timer. loadBanners reads the
 * stored adverts and makes one page per advert in the same order. Each page gets the shared touch
 * and click listeners, and a pager adapter and page listener are attached. Auto-scrolling starts
 * when there is more than one page. The activity holds the shared state: the adverts, the page
 * views, the page index, the timer and the paused flag. The listeners and tasks in this package
 * read and write that state.
 */
package com.android.ebaoxian.insurance.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.product.AdvertisingItem;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.FileUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.util.Timer;

class BannerController {
	final InsuranceActivity activity;
	/**
	 * A single touch and click listener instance is shared by every banner image.
	 */
	View.OnTouchListener touchListener;
	View.OnClickListener clickListener;

	BannerController(InsuranceActivity paramInsuranceActivity) {
		this.activity = paramInsuranceActivity;
		this.touchListener = new BannerTouchListener(this);
		this.clickListener = new BannerClickListener(this);
	}

	final void loadBanners() {
		activity.adverts = InsuranceDataManager.getInstance(this.activity)
				.readAdvertisements();
		// With no adverts, no pages, adapter or timer are set up.
		if ((this.activity.adverts != null) && (this.activity.adverts.size() != 0)) {
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The folder of cached banner images under the app data directory.
			String str = FileUtils.getAppDataDir(this.activity)
					+ "image/adv/";
			for (int i = 0; i < this.activity.adverts.size(); i++) {
				ImageView localImageView = new ImageView(this.activity);
				LinearLayout localLinearLayout = new LinearLayout(
						this.activity);
				localImageView.setOnTouchListener(this.touchListener);
				localImageView.setOnClickListener(this.clickListener);
				try {
					String[] arrayOfString;
					Drawable localDrawable = null;
					// the cached banner image is named after the last part of its path
					if ((!StringUtils.isEmpty(((AdvertisingItem) this.activity.adverts
							.get(i)).getImagePath()))
							&& ((arrayOfString = ((AdvertisingItem) this.activity.adverts
									.get(i)).getImagePath()
									.split("/")) != null)
							&& (arrayOfString.length > 0)) {
						// For an image path a/b/c.png, the file read is <data dir>image/adv/c.png.
						localDrawable = Drawable
								.createFromPath(str
										+ arrayOfString[(arrayOfString.length - 1)]);
					}
					// The built-in banner drawable is used when the path is empty or the file
					// can't be decoded.
					if (localDrawable == null)
						localDrawable = this.activity.getResources()
								.getDrawable(R.drawable.banner);
					localImageView.setBackgroundDrawable(localDrawable);
				} catch (Exception localException) {
					InsuranceUtils.logError("Insurance", localException);
				}
				localLinearLayout.setLayoutParams(localLayoutParams);
				// Each image is fixed at 93.34 dp high and fills the width.
				localLinearLayout.addView(localImageView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, CommonUtils.dpToPx(
								this.activity, 93.34F)));
				this.activity.bannerViews.add(localLinearLayout);
			}
			this.activity.viewPager = ((ViewPager) this.activity
					.findViewById(R.id.guidePages));
			this.activity.viewPager.setAdapter(new BannerPagerAdapter(this));
			this.activity.viewPager
					.setOnPageChangeListener(new BannerPageChangeListener(this));
			// A single banner is never auto-scrolled.
			if (this.activity.bannerViews.size() > 1)
				startAutoScroll();
		}
	}

	/**
	 * The first tick comes after 3 s and then one comes every 3 s. Each call replaces
	 * activity.timer with a new Timer, so callers start it only when timer is null.
	 */
	public void startAutoScroll() {
		this.activity.timer = new Timer();
		this.activity.timer.schedule(new BannerAutoScrollTask(this),
				3000L, 3000L);
	}
}
