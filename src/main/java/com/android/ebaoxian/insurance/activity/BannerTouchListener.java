/*
 * Stops auto-scrolling as soon as a banner is touched and marks it paused so that a later tap or
 * settled swipe can restart it.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.MotionEvent;
import android.view.View;

class BannerTouchListener implements View.OnTouchListener {
	final BannerController banner;

	BannerTouchListener(BannerController banner) {
		this.banner = banner;
	}

	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (banner.activity.timer != null) {
			banner.activity.autoScrollPaused = true;
			banner.activity.timer.cancel();
			// Clearing the timer lets the restart checks, which test for null, create a fresh one.
			banner.activity.timer = null;
		}
		// Returning false leaves the event to the click listener and the pager drag.
		return false;
	}
}
