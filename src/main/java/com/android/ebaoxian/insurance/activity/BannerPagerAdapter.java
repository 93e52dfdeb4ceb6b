/*
 * Serves the banner pages built by BannerController. Each position maps directly to the activity's
 * bannerViews list.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class BannerPagerAdapter extends PagerAdapter {
	final BannerController banner;

	BannerPagerAdapter(BannerController banner) {
		this.banner = banner;
	}

	@Override
	public int getCount() {
		// With one view, the count is 1 and the pager never moves.
		return this.banner.activity.bannerViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * The same view object stays in bannerViews, so it can be added again when its page returns.
	 */
	@Override
	public void destroyItem(View view, int index, Object object) {
		((ViewPager) view).removeView(
				(View) this.banner.activity.bannerViews.get(index));
	}

	@Override
	public Object instantiateItem(View view, int index) {
		((ViewPager) view).addView((View) this.banner.activity.bannerViews
				.get(index));
		// The page object is the view itself, which is why isViewFromObject can compare by
		// identity.
		return this.banner.activity.bannerViews.get(index);
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}
}
