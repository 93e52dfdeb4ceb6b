/*
 * Drives the orders tab, the order detail screen and renewal under Robolectric, after placing and
 * paying orders through InsuranceManager the way the insure flow does. Each test launches from the
 * splash screen into the main tabbed screen. It then seeds orders through place (server order, pay
 * notice, local save) or straight into the database. Next it opens the orders tab and waits until
 * the order refresh and the expiry check have both finished. Assertions read the stored orders
 * back through getOrders, so they see what the refreshes wrote, and the preference keys
 * UpdateOrderTime and UpdateExpireOrderTime are cleared or checked to control when the two
 * refreshes run.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.product.ProductItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mm.vending.Purchase;

/** Job 7: the orders tab, order details and renewal. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * Matches the day format the screens print, so expected texts can be built from dates.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy年MM月dd日");

	private InsuranceActivity main;

	@Before
	public void launch() {
		// Called before the splash screen is built so the launch sees a network.
		AppHost.online();
		// AppHost.next returns the activity the given one started, here the main tabbed screen the
		// splash screen opens.
		main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
	}

	@Test
	public void ordersTabRefreshesListsOpensDetailsAndRenews() {
		// Product 101 has a 30-day term and starts today, so its end is 29 days ahead and it stays
		// valid.
		place(order(101, 2, 0));
		// Started 120 days before its 90-day term, this order ended 31 days ago and is the expired
		// one.
		InsureOrder expired = place(order(102, 3, 120));
		OrderActivity orders = openOrdersTab();
		// Two saved orders, one of them expired, as worked out above.
		assertEquals("共2条投保成功记录，1条已过期，请及时续保", text(orders, R.id.tvOrderList_Title));
		// Read from the stored copy, where the order refresh wrote the policy number the server
		// issued.
		String policy = stored(orders, expired.getOrderId()).getPolicyNo();
		assertTrue(policy.startsWith("P"));
		// The expiry check stored status 0 for the order whose period has ended.
		assertEquals(0, stored(orders, expired.getOrderId()).getStatus());

		// The expired tab comes first.
		ListView list = orders.findViewById(R.id.lvInsureOrder_List);
		// A null convert view makes the adapter build a fresh row for position 0 instead of
		// reusing one.
		View row = list.getAdapter().getView(0, null, list);
		// 3 copies at 10元 give the 30元 amount; the date line shows the day the order was placed,
		// which is today.
		assertEquals("国寿综合意外保险|" + policy + "|3份|10元|30元|过期|投保时间：" + DAY.format(new Date()),
				text(row, R.id.tvOrderItem_ProductName) + "|" + text(row, R.id.tvOrderItem_PolicyOrderId) + "|"
						+ text(row, R.id.tvOrderItem_ProductNum) + "|" + text(row, R.id.tvOrderItem_ProductPrice) + "|"
						+ text(row, R.id.tvOrderItem_Amount) + "|" + text(row, R.id.tvOrderItem_Status) + "|"
						+ text(row, R.id.tvOrderItem_Date));
		// The valid tab lists only the order still in force.
		orders.findViewById(R.id.btnOrderList_Valid).performClick();
		View validRow = list.getAdapter().getView(0, null, list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("人保意外伤害保险 有效", text(validRow, R.id.tvOrderItem_ProductName) + " "
				+ text(validRow, R.id.tvOrderItem_Status));
		// Goes back to the expired tab before the row built from it is tapped.
		orders.findViewById(R.id.btnOrderList_Invalid).performClick();

		row.findViewById(R.id.llOrderItem_Item).performClick();
		// Tapping the row opened the detail screen for the expired order.
		OrderInfoActivity info = AppHost.next(orders);
		assertEquals(policy, text(info, R.id.tvOrderInfo_PolicyOrderId));
		assertEquals("中国人寿", text(info, R.id.tvOrderInfo_Company));
		assertEquals(DAY.format(expired.getPeriodStart()) + "至" + DAY.format(expired.getPeriodEnd()),
				text(info, R.id.tvOrderInfo_Date));
		// The first coverage row's third child holds its amount, scaled by the copies: 20万 per
		// copy times 3 gives 60.0万元.
		ViewGroup cover = (ViewGroup) ((ViewGroup) info.findViewById(R.id.llOrderInfo_Range)).getChildAt(0);
		assertEquals("60.0万元", ((TextView) cover.getChildAt(2)).getText().toString());

		// Renewal shows the ordered product and count, starting tomorrow (effect mode 1).
		info.findViewById(R.id.btnOrderInfo_Confirm).performClick();
		OrderInsureActivity renewal = AppHost.next(info);
		assertEquals(1, ((Spinner) renewal.findViewById(R.id.spinnerOrderInsure_ProductPrice)).getSelectedItemPosition());
		// Zero-based, so count position 2 is the ordered 3 copies.
		assertEquals(2, ((Spinner) renewal.findViewById(R.id.spinnerOrderInsure_ProductNum)).getSelectedItemPosition());
		assertEquals("国寿综合意外保险 30元", text(renewal, R.id.tvOrderInsure_ProductName) + " "
				+ text(renewal, R.id.tvOrderInsure_Sum));
		// With no pick yet the start defaults to tomorrow.
		assertEquals(DAY.format(daysFromNow(1)), text(renewal, R.id.btnOrderInsure_Date));
		// Today and 32 days ahead break the start rules and only leave toasts; 10 days ahead is
		// accepted and shown.
		pickDate(renewal, daysFromNow(0));
		assertEquals("您选择的时间必须大于今日", ShadowToast.getTextOfLatestToast());
		pickDate(renewal, daysFromNow(32));
		assertEquals("您选择的时间必须在30天之内", ShadowToast.getTextOfLatestToast());
		pickDate(renewal, daysFromNow(10));
		assertEquals(DAY.format(daysFromNow(10)), text(renewal, R.id.btnOrderInsure_Date));

		// Paying goes through job 6's order and payment path and saves a new order.
		((CheckBox) renewal.findViewById(R.id.cbOrderInsure_Read)).setChecked(true);
		// Makes the payment call report success; the finally block resets it so later tests start
		// unpaid.
		Purchase.setPaidForTest(true);
		try {
			renewal.findViewById(R.id.btnOrderInsure_Submit).performClick();
			assertTrue(AppHost.next(renewal) instanceof InsureResultActivity);
		} finally {
			Purchase.setPaidForTest(false);
		}
		// The renewal is read back as the first stored order.
		InsureOrder renewed = (InsureOrder) InsuranceManager.getInstance(main).getOrders().get(0);
		// Start 10 days ahead plus the 90-day term minus one gives an end 99 days ahead; 3 copies
		// at 1000 in the stored unit give 3000.
		assertEquals("102 3 3000 " + DAY.format(daysFromNow(10)) + "至" + DAY.format(daysFromNow(99)), renewed.getType() + " " + renewed.getProductNum()
				+ " " + renewed.getTotalPrice() + " " + DAY.format(renewed.getPeriodStart()) + "至"
				+ DAY.format(renewed.getPeriodEnd()));
		// The new order is saved before any refresh gives it a policy number.
		assertNull(renewed.getPolicyNo());
		// Two minutes later the pending order's refresh runs again.
		main.getSharedPreferences("Insurance", 0).edit().remove("UpdateOrderTime").commit();
		// Leaving for the product tab first makes the next tap on the orders tab open it again and
		// run its refreshes.
		main.findViewById(R.id.rbTab_Product).performClick();
		orders = openOrdersTab();
		// The renewal now counts as a third successful record once its policy number is stored.
		assertEquals("共3条投保成功记录，1条已过期，请及时续保", text(orders, R.id.tvOrderList_Title));
		String renewedPolicy = stored(orders, renewed.getOrderId()).getPolicyNo();
		assertTrue(renewedPolicy.startsWith("P"));
		// The renewal got its own policy number, not the one of the order it renewed.
		assertNotEquals(policy, renewedPolicy);
	}

	@Test
	public void listComesFromDatabaseWhenOfflineOrWhenTheRefreshFails() {
		// A policied order the server doesn't know, and a pending one whose empty id the server
		// answers with an error Result.
		InsureOrder known = order(101, 1, 0);
		// A fixed id and policy number let the offline row and the lookups below find this order.
		known.setOrderId("E1");
		known.setPolicyNo("P1");
		InsuranceManager.getInstance(main).saveOrder(known);
		InsureOrder pending = order(101, 1, 0);
		pending.setOrderId("");
		InsuranceManager.getInstance(main).saveOrder(pending);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network the tab loads from the database and shows no loading dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.rbTab_Order).performClick();
		OrderActivity orders = (OrderActivity) main.getLocalActivityManager().getCurrentActivity();
		assertNull(orders.loadingDialog);
		// Only one of the two valid saved orders is counted.
		assertEquals("共1条投保成功记录，0条已过期，请及时续保", text(orders, R.id.tvOrderList_Title));
		orders.findViewById(R.id.btnOrderList_Valid).performClick();
		ListView list = orders.findViewById(R.id.lvInsureOrder_List);
		View row = list.getAdapter().getView(0, null, list);
		// The offline row shows the stored policy number and a placeholder status instead of a
		// state label.
		assertEquals("P1 __", text(row, R.id.tvOrderItem_PolicyOrderId) + " " + text(row, R.id.tvOrderItem_Status));

		// Back online, the tab is left and opened again so both refreshes run.
		AppHost.online();
		main.findViewById(R.id.rbTab_Product).performClick();
		orders = openOrdersTab();
		assertEquals("共1条投保成功记录，0条已过期，请及时续保", text(orders, R.id.tvOrderList_Title));
		// The failed refresh leaves the pending order as it was saved: empty id and no policy
		// number.
		assertEquals("", stored(orders, "").getOrderId());
		assertNull(stored(orders, "").getPolicyNo());
		// Nothing came back, so neither refresh is throttled.
		assertFalse(orders.getSharedPreferences("Insurance", 0).contains("UpdateOrderTime"));
		assertFalse(orders.getSharedPreferences("Insurance", 0).contains("UpdateExpireOrderTime"));
	}

	@Test
	public void expiryCheckStoresTheStateOfPoliciedOrders() {
		// Product 102 started 120 days ago, so its 90-day period has already ended.
		InsureOrder order = place(order(102, 1, 120));
		// The refresh stored its policy number while it was valid; it has expired since.
		InsuranceManager manager = InsuranceManager.getInstance(main);
		// Asks the server for this order's record by its id.
		List refreshed = manager.queryOrderRecords(order.getOrderId(), null, 1);
		InsureOrder record = (InsureOrder) refreshed.get(0);
		// The server's period matches the one the order was placed with.
		assertEquals(DAY.format(order.getPeriodStart()) + "至" + DAY.format(order.getPeriodEnd()),
				DAY.format(record.getPeriodStart()) + "至" + DAY.format(record.getPeriodEnd()));
		((InsureOrder) refreshed.get(0)).setStatus(1);
		manager.updateOrderPolicies(refreshed);

		OrderActivity orders = openOrdersTab();
		// The expiry check replaced the stored status with 0 because the period is over.
		assertEquals(0, stored(orders, order.getOrderId()).getStatus());
		assertEquals("共1条投保成功记录，1条已过期，请及时续保", text(orders, R.id.tvOrderList_Title));
		// A finished expiry check records its time under this key, which throttles the next check.
		assertTrue(orders.getSharedPreferences("Insurance", 0).contains("UpdateExpireOrderTime"));
	}

	@Test
	public void orderTimeAtNoonReadsBackAsNoon() {
		InsureOrder order = order(101, 1, 0);
		order.setOrderId("E1");
		InsuranceManager manager = InsuranceManager.getInstance(main);
		manager.saveOrder(order);
		Calendar noon = Calendar.getInstance();
		// 12:30 is past noon, so this checks that the hour survives storing and reading back
		// unchanged.
		noon.set(2024, Calendar.MAY, 1, 12, 30, 0);
		// Zeroing milliseconds makes the comparison depend only on the fields set above.
		noon.set(Calendar.MILLISECOND, 0);
		order.setOrderTime(noon.getTime());
		// updateOrderPolicies writes the new order time onto the order with id E1, which saveOrder
		// stored first.
		manager.updateOrderPolicies(Collections.singletonList(order));
		assertEquals(noon.getTime(), stored(main, "E1").getOrderTime());
	}

	@Test
	public void renewalPaysByPhoneBillOnlyFromChinaMobileNumbers() {
		// An order without an e-mail, of a product sold by phone bill alone.
		InsureOrder unicom = order(102, 1, 120);
		// A number the app does not accept for phone-bill payment.
		unicom.setMobile("13012345678");
		unicom.setEmail(null);
		place(unicom);
		// Leaves phone-bill payment as the product's only payment platform.
		db().execSQL("UPDATE Product SET PayPlatforms = ? WHERE ProductId = 102", new Object[] { "15|话费支付" });
		OrderActivity orders = openOrdersTab();
		ListView list = orders.findViewById(R.id.lvInsureOrder_List);
		// The row's buy button starts the renewal for that order.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnOrderItem_Buy).performClick();
		OrderInsureActivity renewal = AppHost.next(orders);
		((CheckBox) renewal.findViewById(R.id.cbOrderInsure_Read)).setChecked(true);
		renewal.findViewById(R.id.btnOrderInsure_Submit).performClick();
		// Waits for the submit's background work to close its loading dialog.
		AppHost.waitUntil(() -> renewal.loadingDialog == null);
		assertEquals("很抱歉，当前号码不是移动号码，不能使用中国移动话费支付。", ShadowToast.getTextOfLatestToast());
		// submitting is cleared after the refusal so the form can be sent again.
		assertFalse(renewal.submitting);
	}

	@Test
	public void renewalOfAProductNoLongerSoldOpens() {
		place(order(102, 1, 120));
		// Removes the product from the catalogue after it was ordered.
		db().execSQL("DELETE FROM Product WHERE ProductId = 102");
		OrderActivity orders = openOrdersTab();
		ListView list = orders.findViewById(R.id.lvInsureOrder_List);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnOrderItem_Buy).performClick();
		OrderInsureActivity renewal = AppHost.next(orders);
		// The renewal screen still opens, with its start date button usable.
		assertTrue(renewal.findViewById(R.id.btnOrderInsure_Date).isEnabled());
	}

	private SQLiteDatabase db() {
		// Opens a fresh helper on each call; tests use it to edit rows the screens read.
		return new InsuranceDbHelper(main).getWritableDatabase();
	}

	/** An order as the insure form builds it. */
	private InsureOrder order(int productId, int count, int startDaysAgo) {
		ProductItem product = null;
		// Keeps the product whose ext id matches; if none does, product stays null and the price
		// line below throws.
		for (Object item : InsuranceDataManager.getInstance(main).queryProducts(0, productId)) {
			if (((ProductItem) item).getProductExtId() == productId) {
				product = (ProductItem) item;
			}
		}
		InsureOrder order = new InsureOrder();
		order.setRecName("张三");
		order.setIdCard("11010519491231002X");
		order.setMobile("13800138000");
		order.setEmail("zhang@example.com");
		order.setType(productId);
		order.setProductNum(count);
		order.setTotalPrice(product.getSellPrice() * count);
		order.setPeriodStart(daysFromNow(-startDaysAgo));
		// The digits of getSafeDay give the term in days, for example 90 for product 102, so
		// started 120 days ago the end is now + 90 - 1 - 120 = 31 days back.
		order.setPeriodEnd(daysFromNow(Integer.parseInt(product.getSafeDay().replaceAll("\\D", "")) - 1 - startDaysAgo));
		order.setProductExtName(product.getProductExtName());
		order.setPrice(15);
		return order;
	}

	/** Orders and pays at the server, then saves the order, as job 6 does. */
	private InsureOrder place(InsureOrder order) {
		InsuranceManager manager = InsuranceManager.getInstance(main);
		// submitInsurance gives the order its id at the server; the pay notice must answer 0000
		// before the order is saved locally.
		manager.submitInsurance(order);
		assertEquals("0000", manager.notifyPayResult(order).getResultCode());
		manager.saveOrder(order);
		return order;
	}

	/**
	 * Opens the orders tab and waits until both refreshes are done and the loading dialog is gone,
	 * so assertions see refreshed data.
	 */
	private OrderActivity openOrdersTab() {
		main.findViewById(R.id.rbTab_Order).performClick();
		OrderActivity orders = (OrderActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitUntil(() -> orders.orderSynced && orders.expireSynced && orders.loadingDialog == null);
		return orders;
	}

	private static InsureOrder stored(Context context, String orderId) {
		// Matches by order id against the stored list; the id must not be null, and an empty id
		// finds an order saved with an empty id.
		for (Object order : InsuranceManager.getInstance(context).getOrders()) {
			if (orderId.equals(((InsureOrder) order).getOrderId())) {
				return (InsureOrder) order;
			}
		}
		// Fails with the missing id named instead of returning null.
		throw new AssertionError("no order " + orderId);
	}

	private static void pickDate(OrderInsureActivity renewal, Date day) {
		// Opens the picker, sets the day, confirms, then idles the main looper so the screen's
		// check and any toast run before the caller asserts.
		renewal.findViewById(R.id.btnOrderInsure_Date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Date daysFromNow(int days) {
		// The long literal keeps the product in long: 32 days is 2,764,800,000 ms, past the int
		// range.
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	private static String text(android.app.Activity screen, int id) {
		// Reads the text of a TextView found by id on a screen or a list row.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
