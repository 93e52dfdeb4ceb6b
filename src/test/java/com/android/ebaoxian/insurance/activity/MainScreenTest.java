/*
 * Tests for the main screen. It hosts one tab screen at a time through its LocalActivityManager
 * and shows an advert banner whose pages each start an intent. Pressing BACK once only warns;
 * pressing it again finishes the main screen and the screens it hosts. The helpers read the hosted
 * screen, tap a banner page, and send a full BACK press.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the main screen's tabs, the advert banner and the two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void tabsHostTheirScreensBannerOpensAdvertsAndBackTwiceExits() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// The products tab is hosted by default after launch.
		assertTrue(hosted(main) instanceof ProductSortActivity);

		main.findViewById(R.id.rbTab_Query).performClick();
		assertTrue(hosted(main) instanceof ProlicyQueryActivity);
		main.findViewById(R.id.rbTab_Order).performClick();
		assertTrue(hosted(main) instanceof OrderActivity);
		main.findViewById(R.id.rbTab_Claim).performClick();
		assertTrue(hosted(main) instanceof ClaimActivity);
		assertEquals("理赔指南", ((TextView) main.findViewById(R.id.tvInsurance_Title)).getText().toString());
		// a claims page, then back to the products: BACK there is the exit prompt, not the claims list
		((ViewGroup) hosted(main).findViewById(android.R.id.content)).findViewWithTag("CLAIM_PHONE_URL").performClick();
		// The claims page replaces the guide inside the claims tab.
		assertTrue(hosted(main) instanceof WebActivity);
		// Switching tabs replaces the web page; the products tab hosts its list again.
		main.findViewById(R.id.rbTab_Product).performClick();
		assertTrue(hosted(main) instanceof ProductSortActivity);

		// the three adverts of adv.xml: a product, a web page, the browser
		ViewPager banner = main.findViewById(R.id.guidePages);
		assertEquals(3, banner.getAdapter().getCount());
		// Banner page 0 opens the product with id 101, page 1 a WebActivity with a server URL, and
		// page 2 the external browser through ACTION_VIEW.
		ProductActivity product = AppHost.launch(tapAdvert(main, banner, 0));
		assertEquals(101, product.getIntent().getIntExtra("ProductId", 0));
		WebActivity web = AppHost.launch(tapAdvert(main, banner, 1));
		assertEquals("http://server.example:8082/Files/Advertising_0005/promo.html",
				shadowOf(web.webView).getLastLoadedUrl());
		Intent browser = tapAdvert(main, banner, 2);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/", browser.getDataString());

		// Kept so the test can check that exiting also finishes the hosted list.
		Activity sorts = hosted(main);
		// The first BACK only shows the exit prompt and leaves the list in place.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertTrue(hosted(main) instanceof ProductSortActivity);
		assertFalse(main.isFinishing());
		// The second BACK finishes the main screen together with the screen it hosts.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(sorts.isFinishing());
	}

	@Test
	public void exitAfterAProductsSpecialNotesStillClosesTheSortList() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		ProductSortActivity sorts = (ProductSortActivity) hosted(main);
		ListView list = sorts.findViewById(R.id.lvProductSort);
		// Lays out the list's rows so that row 0 exists and can be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		ProductActivity product = AppHost.next(sorts);
		// The special-notes link is shown only once the product's details are loaded.
		AppHost.waitUntil(() -> product.findViewById(R.id.tvProduct_Special).isShown());
		product.findViewById(R.id.tvProduct_Special).performClick();
		ProductSpecialActivity special = AppHost.next(product);
		special.findViewById(R.id.btnProductSpecial_Back).performClick();
		product.findViewById(R.id.btnProduct_Back).performClick();

		// Two BACK presses exit; the notes screen, already left, and the sort list must both be
		// finishing.
		back(main);
		back(main);
		assertTrue(special.isFinishing());
		assertTrue(sorts.isFinishing());
	}

	private static Activity hosted(InsuranceActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static Intent tapAdvert(InsuranceActivity main, ViewPager banner, int page) {
		// Without smooth scrolling the page becomes current at once. bannerViews holds one
		// container per page, and its first child takes the tap.
		banner.setCurrentItem(page, false);
		((ViewGroup) main.bannerViews.get(page)).getChildAt(0).performClick();
		return AppHost.nextIntent(main);
	}

	private static void back(Activity a) {
		// Sends both the down and up events, as a real key press does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
