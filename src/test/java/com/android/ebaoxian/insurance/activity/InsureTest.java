/*
 * Tests for the insure flow: a form screen, a confirm screen, an order placed at the server, and
 * payment by phone bill or Alipay. Each test reaches the form through insureIntent, which runs a
 * full launch and taps the first product's insure button. Submitting a valid form starts
 * InsureInfoActivity with the InsureOrder as an extra. Only a paid order is saved locally and
 * opens InsureResultActivity; a failed check, server error or payment shows a toast and leaves
 * getOrders null. Purchase.setPaidForTest is switched on only inside try and always reset, so the
 * unpaid default holds in every other test.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.InsureOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.Purchase;

/** Job 6: the insure form, its checks, the order at the server and the payment by phone bill or Alipay. */
@RunWith(RobolectricTestRunner.class)
public class InsureTest {
	/**
	 * An ID number the form accepts; the one rejected in the form-check test differs from it only
	 * in its last character.
	 */
	private static final String ID = "110101199003071233";
	private static final String MOBILE = "13800138000";

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void phoneBillOrderUnpaidShowsStatusPaidIssuesPolicyAndSavesOrder() {
		InsureActivity insure = AppHost.launch(insureIntent(null));
		fill(insure, "张三", ID, MOBILE, "", true);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		// The confirm screen is built from the intent the form started, so the test controls its
		// lifecycle for the pause and resume below.
		ActivityController<InsureInfoActivity> screen = Robolectric.buildActivity(InsureInfoActivity.class,
				AppHost.nextIntent(insure)).setup();
		InsureInfoActivity confirm = screen.get();
		assertEquals("中国移动话费支付", text(confirm, R.id.tvInsureInfo_PayType));
		assertEquals("5元", text(confirm, R.id.tvInsureInfo_Amount));
		// The confirm screen loads something as it opens; waiting for its dialog to close keeps
		// the confirm tap from racing that load.
		AppHost.waitUntil(() -> confirm.loadingDialog == null);
		// the user switches away and back before confirming
		screen.pause().resume();

		confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		// Purchase is not set to paid here, so the phone-bill payment ends in a failure status.
		AppHost.waitUntil(() -> !confirm.submitting);
		List<String> unpaid = new ArrayList<String>();
		// Collects every status message except the two success codes, so any failure toast passes
		// without fixing which one.
		for (StatusCode code : StatusCode.values()) {
			if (code != StatusCode.BILL_SUCCEED && code != StatusCode.AUTH_SUCCEED) {
				unpaid.add(confirm.mmPayHelper.getStatusMessage(code));
			}
		}
		assertTrue(ShadowToast.getTextOfLatestToast(), unpaid.contains(ShadowToast.getTextOfLatestToast()));
		// After a failed payment no order is saved and no result screen starts.
		assertNull(InsuranceManager.getInstance(confirm).getOrders());
		assertNull(shadowOf(confirm).getNextStartedActivity());

		// Forces the phone-bill purchase to succeed; finally turns it off again for the other
		// tests.
		Purchase.setPaidForTest(true);
		try {
			confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
			InsureResultActivity result = AppHost.next(confirm);
			assertTrue(confirm.isFinishing());
			List<?> orders = InsuranceManager.getInstance(result).getOrders();
			assertEquals(1, orders.size());
			InsureOrder order = (InsureOrder) orders.get(0);
			assertEquals(101, order.getType());
			assertEquals(15, order.getPrice());
			assertEquals(MOBILE, order.getMobile());
			// Reads the order back from the server by its id to check the policy issued for it.
			InsureOrder atServer = (InsureOrder) InsuranceManager.getInstance(result)
					.queryOrderRecords(order.getOrderId(), null, 1).get(0);
			// The issued policy number is the order id with its first character replaced by "P".
			assertEquals("P" + order.getOrderId().substring(1), atServer.getPolicyNo());
		} finally {
			Purchase.setPaidForTest(false);
		}
	}

	@Test
	public void formChecksNameIdCardMobileEmailAndDeclaration() {
		InsureActivity insure = AppHost.launch(insureIntent(null));
		// Each row holds a name, ID, mobile number, email and the toast expected. Each row differs
		// from a valid form in one field, with the declaration ticked.
		String[][] bad = { { "Tom", ID, MOBILE, "", insure.getString(R.string.err_username) },
				{ "张三", "110101199003071234", MOBILE, "", insure.getString(R.string.err_idcard) },
				{ "张三", ID, "2380013800", "", insure.getString(R.string.err_mobile) },
				{ "张三", ID, MOBILE, "zhang@", insure.getString(R.string.err_email) } };
		for (String[] form : bad) {
			fill(insure, form[0], form[1], form[2], form[3], true);
			insure.findViewById(R.id.btnInsure_Submit).performClick();
			assertEquals(form[4], ShadowToast.getTextOfLatestToast());
		}
		// All fields are valid but the declaration is unticked. An email is optional, and when one
		// is given it is carried into the order.
		fill(insure, "张三", ID, MOBILE, "zhang@example.com", false);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		assertEquals("请先了解投保声明", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(insure).getNextStartedActivity());

		insure.<CheckBox>findViewById(R.id.cbInsure_read).setChecked(true);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		// Once the declaration is ticked, submit starts the confirm screen with the order as a
		// serializable extra.
		InsureOrder order = (InsureOrder) AppHost.nextIntent(insure).getSerializableExtra("InsureOrder");
		assertEquals("zhang@example.com", order.getEmail());
	}

	@Test
	public void operatorChecksAgainstPayTypeAndProductOperators() {
		Intent product = insureIntent(null);
		InsureActivity insure = AppHost.launch(product);
		// The default pay type is phone bill, and a number that the check finds is not a China
		// Mobile number is refused.
		fill(insure, "张三", ID, "13012345678", "", true);
		assertEquals("很抱歉，当前号码不是移动号码，不能使用中国移动话费支付。", submitAndWait(insure));
		assertNull(shadowOf(insure).getNextStartedActivity());
		// With Alipay chosen, the same number passes and the order carries price 18.
		insure.<RadioGroup>findViewById(R.id.rgInsure_PayType).check(R.id.rbInsure_Alipay);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		InsureOrder order = (InsureOrder) AppHost.nextIntent(insure).getSerializableExtra("InsureOrder");
		assertEquals(18, order.getPrice());

		// The Operators extra limits which operators may buy the product; "1" refuses this number.
		insure = AppHost.launch(new Intent(product).putExtra("Operators", "1"));
		fill(insure, "张三", ID, "13312345678", "", true);
		assertEquals("很抱歉！该产品不支持该手机号码购买", submitAndWait(insure));

		// Even with four operators allowed, a number whose operator cannot be found is refused.
		insure = AppHost.launch(new Intent(product).putExtra("Operators", "1,2,3,4"));
		fill(insure, "张三", ID, "17012345678", "", true);
		assertEquals("很抱歉，无法确认您的手机号码，请您换一个号码。", submitAndWait(insure));
		assertNull(shadowOf(insure).getNextStartedActivity());
	}

	@Test
	public void serverErrorOnInsureShowsItsTextAndKeepsTheOrderOut() {
		// Six copies is outside what the server accepts, so the order fails at the server, not in
		// the form.
		Intent product = insureIntent(null).putExtra("ProductNum", 6).putExtra("Amount", 3000);
		InsureInfoActivity confirm = confirmAlipay(product);
		confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		// The first confirm waits for the server's message; a second tap then shows it with extra
		// advice, and still no order is saved.
		AppHost.waitUntil(() -> "投保份数应为1至5份".equals(ShadowToast.getTextOfLatestToast()));
		confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		assertEquals("投保份数应为1至5份,请返回修改投保信息后再投保，", ShadowToast.getTextOfLatestToast());
		assertNull(InsuranceManager.getInstance(confirm).getOrders());
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	@Test
	public void alipayNeedsItsClientAndStopsAtThePlaceholderKey() {
		// With no Alipay client installed, confirm offers to install it, and here the test ends
		// with the cancelled-install toast.
		InsureInfoActivity confirm = confirmAlipay(insureIntent(null));
		assertEquals("支付宝支付", text(confirm, R.id.tvInsureInfo_PayType));
		confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		AppHost.waitUntil(() -> "您取消了安装支付宝服务".equals(ShadowToast.getTextOfLatestToast()));

		// Registering a package under the Alipay client's name passes the client check; payment
		// then fails with remote_call_failed.
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		shadowOf(confirm.getPackageManager()).installPackage(alipay);
		confirm.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		String failed = confirm.getString(R.string.remote_call_failed);
		AppHost.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(InsuranceManager.getInstance(confirm).getOrders());
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	/** The intent the product screen starts for the first category's default product, operators replaced if given. */
	private static Intent insureIntent(String operators) {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		ProductSortActivity sorts = (ProductSortActivity) main.getLocalActivityManager().getCurrentActivity();
		// Clicks the first category row, then the product screen's insure button, and takes the
		// intent that button starts.
		shadowOf(sorts.<ListView>findViewById(R.id.lvProductSort)).performItemClick(0);
		ProductActivity product = AppHost.next(sorts);
		product.findViewById(R.id.btnProduct_Insure).performClick();
		Intent intent = AppHost.nextIntent(product);
		return operators == null ? intent : intent.putExtra("Operators", operators);
	}

	/**
	 * Fills a valid form, picks Alipay and returns the confirm screen it opens.
	 */
	private static InsureInfoActivity confirmAlipay(Intent product) {
		InsureActivity insure = AppHost.launch(product);
		fill(insure, "张三", ID, MOBILE, "", true);
		insure.<RadioGroup>findViewById(R.id.rgInsure_PayType).check(R.id.rbInsure_Alipay);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		return AppHost.next(insure);
	}

	/**
	 * read sets the declaration checkbox, which submit needs before it starts the confirm screen.
	 */
	private static void fill(InsureActivity insure, String name, String id, String mobile, String email, boolean read) {
		insure.<EditText>findViewById(R.id.etInsure_UserName).setText(name);
		insure.<EditText>findViewById(R.id.etInsure_Id).setText(id);
		insure.<EditText>findViewById(R.id.etInsure_Mobile).setText(mobile);
		insure.<EditText>findViewById(R.id.etInsure_Email).setText(email);
		insure.<CheckBox>findViewById(R.id.cbInsure_read).setChecked(read);
	}

	/** Submits a valid form and waits for the operator check's answer. */
	private static String submitAndWait(InsureActivity insure) {
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		// The operator check runs behind a loading dialog; the dialog closing marks that the
		// answer has arrived.
		AppHost.waitUntil(() -> insure.loadingDialog == null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
