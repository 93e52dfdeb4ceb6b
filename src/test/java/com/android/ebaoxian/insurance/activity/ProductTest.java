/*
 * Exercises the product screen, reached from the first category or opened by product id: its
 * insurer tabs, price and copy spinners, start date rules, coverage amounts, clause and notes
 * screens, and the intent it sends to the insure screen. openFirstSort launches from the splash
 * screen and taps the first category, optionally emptying one product's clauses first. openProduct
 * starts the screen straight from an intent. Database rows are edited before a screen opens
 * because the screen reads its products from there. AppHost.waitUntil with an always-true
 * condition lets posted work run after each tap or selection.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Job 5: the product screen from the category list, its clauses and notes, and its start into insure. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void insurerTabsCopiesClausesNotesAndInsure() {
		ProductActivity product = openFirstSort(null);
		LinearLayout tabs = product.findViewById(R.id.llProduct_InsuranceCompany);
		Spinner price = product.findViewById(R.id.spinnerProduct_Price);
		Spinner copies = product.findViewById(R.id.spinnerProduct_Num);
		// The first category offers two insurer tabs; the first tab's product sells at 5元 for 30
		// days, up to 5 copies, starting tomorrow.
		assertEquals(2, tabs.getChildCount());
		assertEquals("中国人保", text(tabs.getChildAt(0)));
		assertEquals("中国人寿", text(tabs.getChildAt(1)));
		assertEquals("5元/30天", price.getSelectedItem().toString());
		assertEquals(5, copies.getCount());
		assertEquals(day(1), text(product.findViewById(R.id.btnProduct_Date)));

		// Position 2 is 3 copies: 3 × 5元 = 15元, and the first coverage amount becomes 30.0万元.
		copies.setSelection(2);
		AppHost.waitUntil(() -> true);
		assertEquals("15元", text(product.findViewById(R.id.tvProduct_Sum)));
		assertEquals("30.0万元", text(product.findViewById(R.id.llProduct_range).findViewById(1)));

		// The second insurer's product sells at 10元 for 90 days and allows only 3 copies.
		tabs.getChildAt(1).performClick();
		AppHost.waitUntil(() -> true);
		assertEquals("10元/90天", price.getSelectedItem().toString());
		assertEquals(3, copies.getCount());
		assertEquals("国寿综合意外保险", text(product.findViewById(R.id.tvProduct_Name)));

		product.findViewById(R.id.tvProduct_Clause).performClick();
		ProductClauseActivity clauses = AppHost.next(product);
		// The clause screen's two headers are views with ids 101 and 102.
		assertEquals("国寿综合意外保险条款", text(clauses.findViewById(101)));
		assertEquals("投保须知", text(clauses.findViewById(102)));
		android.webkit.WebView page = clauses.findViewById(R.id.wvProductClause_Content);
		// The page loaded is the clause file of product 102.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/102.html"));
		// A mailto link is handed on as an ACTION_SENDTO intent carrying the same link.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:kefu@example.com");
		Intent mail = shadowOf(clauses).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:kefu@example.com", mail.getDataString());

		product.findViewById(R.id.tvProduct_Special).performClick();
		ProductSpecialActivity notes = AppHost.next(product);
		assertEquals("每位被保险人最多投保3份。", text(notes.findViewById(R.id.tvProductSpecial_Content)));

		// Position 1 is 2 copies of product 102: 2 × 1000 = 2000 in Amount.
		copies.setSelection(1);
		AppHost.waitUntil(() -> true);
		product.findViewById(R.id.btnProduct_Insure).performClick();
		Intent insure = AppHost.nextIntent(product);
		assertEquals(InsureActivity.class.getName(), insure.getAction());
		assertEquals(102, insure.getIntExtra("ProductId", 0));
		assertEquals(2, insure.getIntExtra("ProductNum", 0));
		assertEquals(2000, insure.getIntExtra("Amount", 0));
		assertEquals(day(1), format(insure.getLongExtra("StartDate", 0)));
		// The end is start + 90 - 1 days: tomorrow plus 89 gives day 90.
		assertEquals(day(90), format(insure.getLongExtra("EndDate", 0)));
		// Payment platforms and operators are passed on as stored.
		assertEquals("15|话费支付,18|支付宝", insure.getStringExtra("PayPlatforms"));
		assertEquals("1,2,3", insure.getStringExtra("Operators"));
	}

	@Test
	public void startDateRulesCopiesAboveMaximumAndEmptyClause() {
		ProductActivity product = openFirstSort("102");
		Button date = product.findViewById(R.id.btnProduct_Date);
		LinearLayout tabs = product.findViewById(R.id.llProduct_InsuranceCompany);
		// The first tab's product does not let its start date be changed.
		assertFalse(date.isEnabled());

		// 5 copies of the first insurer's product, then a quick tap on the other (at most 3) and insure
		product.<Spinner>findViewById(R.id.spinnerProduct_Num).setSelection(4);
		AppHost.waitUntil(() -> true);
		tabs.getChildAt(1).performClick();
		// Tapped before the tab switch's queued work runs, insure still sees 5 copies, above the
		// second product's 3, and refuses.
		product.findViewById(R.id.btnProduct_Insure).performClick();
		assertEquals("请选择合适的产品数量", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(product).getNextStartedActivity());
		// Only now does the tab switch's queued work run.
		AppHost.waitUntil(() -> true);

		// Product 102's start date can be picked.
		assertTrue(date.isEnabled());
		pickDate(product, 0);
		assertEquals("您选择的时间必须大于今日", ShadowToast.getTextOfLatestToast());
		pickDate(product, 40);
		assertEquals("您选择的时间必须在30天之内", ShadowToast.getTextOfLatestToast());
		// Rejected picks keep the default of tomorrow.
		assertEquals(day(1), text(date));
		pickDate(product, 5);
		assertEquals(day(5), text(date));

		product.findViewById(R.id.tvProduct_Clause).performClick();
		// An empty clause shows a toast instead of opening the clause screen.
		assertEquals("该产品没有条款！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(product).getNextStartedActivity());
	}

	@Test
	public void productOpenedByIdIsShownAndInsured() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		SQLiteDatabase db = new InsuranceDbHelper(main).getWritableDatabase();
		ContentValues values = new ContentValues();
		// Spaces around the insurer name must not stop product 102 from matching its tab.
		values.put("Insurer", " 中国人寿 ");
		db.update("Product", values, "ProductId = 102", null);
		ProductActivity product = openProduct(102);
		assertEquals("国寿综合意外保险", text(product.findViewById(R.id.tvProduct_Name)));
		// -1 is opaque white as an ARGB int, the text color of this tab.
		assertEquals(-1, ((TextView) product.<LinearLayout>findViewById(R.id.llProduct_InsuranceCompany).getChildAt(1))
				.getCurrentTextColor());
		product.findViewById(R.id.btnProduct_Insure).performClick();
		assertEquals(102, AppHost.nextIntent(product).getIntExtra("ProductId", 0));

		// One insurer's two products: the requested one first, the other flagged as its default
		values.put("Insurer", "中国人保");
		db.update("Product", values, "ProductId = 102", null);
		values.clear();
		// Product 101 is no longer the default and gets a coverage with a text-only amount.
		values.put("DefaultSetting", 0);
		values.put("InsuRange", "<InsuRange><Range><RangeItem>意外身故</RangeItem><Amount>最高1,000元</Amount></Range>"
				+ "<Range><RangeItem>意外医疗</RangeItem><Amount>按实际费用</Amount></Range></InsuRange>");
		db.update("Product", values, "ProductId = 101", null);
		// Opened by id, 101 is shown first.
		product = openProduct(101);
		assertEquals("人保意外伤害保险", text(product.findViewById(R.id.tvProduct_Name)));
		product.<Spinner>findViewById(R.id.spinnerProduct_Num).setSelection(1);
		AppHost.waitUntil(() -> true);
		// With 2 copies the 1,000 becomes 2000.0, and the text-only amount is unchanged.
		assertEquals("最高2000.0元", text(product.findViewById(R.id.llProduct_range).findViewById(1)));
		assertEquals("按实际费用", text(product.findViewById(R.id.llProduct_range).findViewById(2)));
		product.findViewById(R.id.btnProduct_Insure).performClick();
		assertEquals(101, AppHost.nextIntent(product).getIntExtra("ProductId", 0));
	}

	/** Opens the product screen by id, as a banner does. */
	private static ProductActivity openProduct(int id) {
		ProductActivity product = AppHost.launch(
				new Intent("com.android.ebaoxian.insurance.activity.ProductActivity").putExtra("ProductId", id));
		AppHost.waitUntil(() -> true);
		return product;
	}

	/** Launches the app, taps the first category; a product id given has its clauses emptied first. */
	private static ProductActivity openFirstSort(String noClauseProduct) {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		if (noClauseProduct != null) {
			ContentValues values = new ContentValues();
			values.put("InsuClause", "");
			new InsuranceDbHelper(main).getWritableDatabase().update("Product", values, "ProductId = ?",
					new String[] { noClauseProduct });
		}
		ProductSortActivity sorts = (ProductSortActivity) main.getLocalActivityManager().getCurrentActivity();
		// Taps the first category row, which starts the product screen.
		shadowOf(sorts.<ListView>findViewById(R.id.lvProductSort)).performItemClick(0);
		ProductActivity product = AppHost.next(sorts);
		AppHost.waitUntil(() -> true);
		return product;
	}

	private static void pickDate(ProductActivity product, int daysAhead) {
		product.findViewById(R.id.btnProduct_Date).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		// Counts days on the calendar rather than in milliseconds.
		c.add(Calendar.DATE, daysAhead);
		dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(() -> true);
	}

	private static String day(int daysAhead) {
		// Today plus whole days in milliseconds, formatted like the screen's date button.
		return format(System.currentTimeMillis() + daysAhead * 86400000L);
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(time);
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
