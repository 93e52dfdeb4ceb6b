/*
 * Moves the carousel one page forward, wrapping from the last page back to the first, with
 * animation.
 */
package com.android.ebaoxian.insurance.activity;

class BannerScrollRunnable implements Runnable {
	final BannerAutoScrollTask task;

	BannerScrollRunnable(BannerAutoScrollTask task) {
		this.task = task;
	}

	public void run() {
		// With 3 banners, index 2 becomes 3, which equals the size, so it wraps to 0.
		task.banner.activity.pageIndex = (1 + task.banner.activity.pageIndex);
		if (task.banner.activity.pageIndex == task.banner.activity.bannerViews.size())
			task.banner.activity.pageIndex = 0;
		task.banner.activity.viewPager.setCurrentItem(task.banner.activity.pageIndex,true);
	}
}
