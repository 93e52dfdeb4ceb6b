/*
 * Tracks the page the user lands on and resumes auto-scrolling after a manual swipe.
 */
package com.android.ebaoxian.insurance.activity;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements
		ViewPager.OnPageChangeListener {
	final BannerController banner;

	BannerPageChangeListener(BannerController banner) {
		this.banner = banner;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Scrolling restarts only when the pager settles, a touch paused it, and no timer is
		// running yet.
		if ((banner.activity.autoScrollPaused) && (state == ViewPager.SCROLL_STATE_IDLE)
				&& (banner.activity.timer == null)) {
			banner.startAutoScroll();
			banner.activity.autoScrollPaused = false;
		}
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The click handler and the scroll task both read this index.
		this.banner.activity.pageIndex = position;
	}
}
