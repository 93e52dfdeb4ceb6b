/*
 * Advances the banner on each timer tick by posting a BannerScrollRunnable to the UI thread,
 * because the timer calls run on its own background thread.
 */
package com.android.ebaoxian.insurance.activity;

import java.util.TimerTask;

class BannerAutoScrollTask extends TimerTask {
	final BannerController banner;

	BannerAutoScrollTask(BannerController banner) {
		this.banner = banner;
	}

	public void run() {
		this.banner.activity.runOnUiThread(new BannerScrollRunnable(this));
	}
}
