/*
 * Checks the category list on the main screen: each row's name, premium, amount, terms and daily
 * sales, the sales refresh once the stored refresh time is over an hour old, and the tap that
 * opens a category's products. The main screen is built from the intent the splash screen starts
 * and kept as a controller, so a test can pause and resume it, and the hosted list resumes with
 * it. Sales are marked stale by writing 99 into the database and moving the
 * UpdateProductSortSaleTime preference back. Whether 99 is still there after a resume shows
 * whether the refresh ran.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.ApiResult;
import com.android.ebaoxian.insurance.product.ProductSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 4: the product categories list, its hourly sales refresh and the way to a product. */
@RunWith(RobolectricTestRunner.class)
public class ProductSortTest {
	private static final long HOUR = 3600000L;

	/**
	 * A controller rather than the activity, so resume() can drive the lifecycle.
	 */
	private ActivityController<InsuranceActivity> main;

	@Before
	public void launch() {
		AppHost.online();
		// The intent the splash screen starts, used to build the main screen directly.
		Intent intent = AppHost.nextIntent(Robolectric.buildActivity(SplashActivity.class).setup().get());
		main = Robolectric.buildActivity(InsuranceActivity.class, intent).setup();
	}

	@Test
	public void listShowsSortsRefreshesSalesAfterAnHourAndOpensAProduct() {
		assertEquals("意外险|5元起|最高20万|期限：30天,90天|本日销量", row(0));
		assertEquals("旅游险|8元起|最高30万|期限：7天|本日销量", row(1));
		String sold = sale(0);
		// Sales show as digits followed by the copies unit.
		assertTrue(sold.matches("\\d+份"));

		staleSales();
		// One hour and one second ago, just past the refresh limit.
		saleTime(System.currentTimeMillis() - HOUR - 1000);
		resume();
		// The refresh replaced the 99 written above with the server's count.
		assertEquals(sold, sale(0));
		// The refresh moved the stored time to now, within the last minute.
		assertTrue(prefs().getLong("UpdateProductSortSaleTime", 0) > System.currentTimeMillis() - 60000);

		list().getChildAt(1).performClick();
		Intent open = AppHost.nextIntent(sorts());
		assertEquals("com.android.ebaoxian.insurance.activity.ProductActivity", open.getAction());
		// The second row carries sort id 2 in the intent.
		assertEquals(2, ((ProductSort) open.getSerializableExtra("ProductSort")).getSortId());
	}

	@Test
	public void salesStayWithinTheHourOfflineAndOnAnErrorAnswer() {
		staleSales();
		// A minute short of the hour, so no refresh is due.
		long within = System.currentTimeMillis() - HOUR + 60000;
		saleTime(within);
		resume();
		assertEquals(99, stored());
		// Without a refresh the time stays as written.
		assertEquals(within, prefs().getLong("UpdateProductSortSaleTime", 0));

		ConnectivityManager cm = (ConnectivityManager) sorts().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network and turning off Wi-Fi blocks the now overdue refresh.
		shadowOf(cm).setActiveNetworkInfo(null);
		((WifiManager) sorts().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		saleTime(within - HOUR);
		resume();
		assertEquals(99, stored());

		// what the server answers on an error: no sales list, nothing written
		String error = "<Result><ResultCode>1001</ResultCode><ResultDesc>签名错误</ResultDesc></Result>";
		ApiResult result = new ApiResult();
		// Parsing an error answer yields no sorts; updating with that writes nothing and returns
		// false, while the result code and text are still filled in.
		assertFalse(InsuranceDataManager.getInstance(sorts()).updateProductSales(
				ProductSort.parseProductSorts(error, result)));
		assertEquals(99, stored());
		assertEquals("1001 签名错误", result.getResultCode() + " " + result.getResultDesc());
	}

	@Test
	public void aSortWithoutDescriptionShowsNoPremiumOrAmount() {
		// A null description leaves the premium and amount cells empty.
		new InsuranceDbHelper(sorts()).getWritableDatabase().execSQL("UPDATE ProductSort SET SortDesc = NULL WHERE SortId = 1");
		saleTime(System.currentTimeMillis() - HOUR - 1000);
		resume();
		assertEquals("意外险|||期限：30天,90天|本日销量", row(0));
	}

	private int stored() {
		return InsuranceDataManager.getInstance(sorts()).queryProductSorts().get(0).getSalesVolume();
	}

	private ProductSortActivity sorts() {
		return (ProductSortActivity) main.get().getLocalActivityManager().getCurrentActivity();
	}

	private ListView list() {
		ListView list = sorts().findViewById(R.id.lvProductSort);
		// Lays out the adapter's rows so getChildAt can reach them.
		shadowOf(list).populateItems();
		return list;
	}

	private String row(int i) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.tvProductSort_SortName, R.id.tvProductSort_InsuPremium,
				R.id.tvProductSort_InsuAmount, R.id.tvProductSort_InsuKinds, R.id.tvProductSort_SaleTitle }) {
			// Joins the five cells with '|', with no separator before the first.
			s.append(s.length() == 0 ? "" : "|").append(((TextView) list().getChildAt(i).findViewById(id)).getText());
		}
		return s.toString();
	}

	private String sale(int i) {
		return ((TextView) list().getChildAt(i).findViewById(R.id.tvProductSort_Sale)).getText().toString();
	}

	private void staleSales() {
		new InsuranceDbHelper(sorts()).getWritableDatabase().execSQL("UPDATE ProductSort SET SaleCount = ?",
				new Object[] { 99 });
	}

	private SharedPreferences prefs() {
		return sorts().getSharedPreferences("Insurance", Context.MODE_PRIVATE);
	}

	private void saleTime(long time) {
		prefs().edit().putLong("UpdateProductSortSaleTime", time).commit();
	}

	/** The user leaves the app and comes back: the hosted list resumes with its parent. */
	private void resume() {
		main.pause().resume();
		AppHost.waitUntil(() -> true);
	}
}
