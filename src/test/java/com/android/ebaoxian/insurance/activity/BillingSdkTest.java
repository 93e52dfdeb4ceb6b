/*
 * Drives the billing SDK's refusal paths under Robolectric and records what reaches the app. Every
 * asynchronous result is captured by recorder, a main-looper Handler, and the test polls with
 * AppHost.waitUntil until a message or flag appears. The licence and certificate tests call the
 * SDK directly, the authorization test goes through the insurance screens, and the last two feed
 * AuthHttpClient and AuthCache prepared data. Each test relies on phoneOnline having granted
 * phone-state access and set the IMSI.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.payment.result.MmPayHelper;
import com.zentezo.vending.auth.AuthCache;
import com.zentezo.vending.auth.AuthHttpClient;
import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.auth.ResponseParser;
import com.zentezo.vending.cert.ApplyCertTask;
import com.zentezo.vending.cert.CertManager;
import com.zentezo.vending.copyright.CopyrightCache;
import com.zentezo.vending.core.AuthParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.Purchase;
import mm.vending.PurchaseMessage;

/** Jobs 13-15: the billing SDK's licence check, device certificate and pay-code authorization. */
@RunWith(RobolectricTestRunner.class)
public class BillingSdkTest {
	private static final String APP_ID = "YOUR_MM_APP_ID";
	private static final String APP_KEY = "YOUR_MM_APP_KEY";
	private static final String IMSI = "460001234567890";
	private Application app;

	@Before
	public void phoneOnline() {
		AppHost.online();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Gives the SDK a subscriber id to read, after granting the permission it needs to read
		// it.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
	}

	@Test
	public void licenceCheckRefusedReachesInitListener() {
		// Waits for any certificate task from an earlier run to finish, so that two runs do not
		// overlap.
		AppHost.waitUntil(() -> !ApplyCertTask.running);
		List<Message> got = new ArrayList<>();
		// as InitMmPayRunnable joins it: the app's listener, init
		new Purchase(app, APP_ID, APP_KEY, true).a(new MmPayHelper(recorder(got)));
		AppHost.waitUntil(() -> !got.isEmpty());
		// The recorded message must carry what 10000 and the status as its obj.
		assertEquals(10000, got.get(0).what);
		assertEquals(StatusCode.COPYRIGHT_NETWORK_FAIL, got.get(0).obj);

		// a cached copyright document is parsed, fails verification and is not taken
		new CopyrightCache(app).saveCopyright(APP_ID,
				"<Copyright><AppID>" + APP_ID + "</AppID><Signature>AAAA</Signature></Copyright>", IMSI);
		got.clear();
		new Purchase(app, APP_ID, APP_KEY, true).a(new MmPayHelper(recorder(got)));
		AppHost.waitUntil(() -> !got.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("CopyrightFactory").stream()
				.anyMatch(log -> log.msg.contains("verify failed, code=COPYRIGHT_VALIDATE_FAIL")));
		// Rejecting the cached document ends in the same status as having none.
		assertEquals(StatusCode.COPYRIGHT_NETWORK_FAIL, got.get(0).obj);
	}

	@Test
	public void missingCertificateRefusalReachesInitListener() {
		List<Message> got = new ArrayList<>();
		Handler target = recorder(got);
		MmPayHelper listener = new MmPayHelper(target);
		// what ApplyCertTask hands over past the licence check: its message carrying the PurchaseMessage
		PurchaseMessage payload = new PurchaseMessage(app, APP_ID, APP_KEY, listener);
		// The Message built here, with what 0, is what CertManager receives to carry the
		// PurchaseMessage onward.
		CertManager manager = new CertManager(app, APP_ID, listener, Message.obtain(target, 0, payload));
		new Thread(() -> {
			// Looper.prepare gives the worker thread a looper so that Handlers can be built on it;
			// loop never runs, so results still arrive through target on the main looper.
			Looper.prepare();
			manager.verifyPhoneCert();
		}).start();
		AppHost.waitUntil(() -> !got.isEmpty());
		assertEquals(10000, got.get(0).what);
		assertEquals(StatusCode.CERT_ORTHER_ERR, got.get(0).obj);

		got.clear();
		// applyCertAsync, the other entry point, must give the same what and status.
		new CertManager(app, APP_ID).applyCertAsync(listener, payload);
		AppHost.waitUntil(() -> !got.isEmpty());
		assertEquals(10000, got.get(0).what);
		assertEquals(StatusCode.CERT_ORTHER_ERR, got.get(0).obj);
	}

	@Test
	public void refusedAuthorizationShowsMessageAndSavesNoOrder() {
		// The ID passes IdCardValidator: its weighted sum is 167, and 167 % 11 = 2 selects the
		// check character X.
		InsureActivity insure = AppHost.launch(insureIntent());
		((TextView) insure.findViewById(R.id.etInsure_UserName)).setText("张三");
		((TextView) insure.findViewById(R.id.etInsure_Id)).setText("11010519491231002X");
		((TextView) insure.findViewById(R.id.etInsure_Mobile)).setText("13812345678");
		((CheckBox) insure.findViewById(R.id.cbInsure_read)).setChecked(true);
		insure.findViewById(R.id.btnInsure_Submit).performClick();
		// Submitting starts the next screen, and AppHost.nextIntent hands that intent to an
		// InsureInfoActivity built here.
		ActivityController<InsureInfoActivity> screen = Robolectric.buildActivity(InsureInfoActivity.class,
				AppHost.nextIntent(insure)).setup();
		InsureInfoActivity info = screen.get();
		AppHost.waitUntil(() -> info.loadingDialog == null); // pay code fetched, init done
		screen.pause().resume(); // the user looks away and back: the pay code stays
		long now = System.currentTimeMillis();
		// The grant is stored with info.errorMessage as its pay code in both the key and the
		// document, valid from now for one hour (3600000 ms).
		new AuthCache(app).saveAuth(APP_ID, info.errorMessage, "<Auth><AppID>" + APP_ID + "</AppID><PayCode>"
				+ info.errorMessage + "</PayCode><Signature>AAAA</Signature></Auth>", now, now + 3600000L, "O1", IMSI);

		info.findViewById(R.id.btnInsureInfo_Confirm).performClick();
		// The test waits for submitting to fall before it checks the results.
		AppHost.waitUntil(() -> !info.submitting);
		// The cached grant is found but its signature fails, which AuthResponseHandler.verify logs
		// under its tag.
		assertTrue(ShadowLog.getLogsForTag("AuthResponseHandler").stream()
				.anyMatch(log -> log.msg.contains("auth signature verify failed")));
		assertEquals("用户签名失败", ShadowToast.getTextOfLatestToast());
		// A refused authorization must store no order and start no next screen.
		assertNull(InsuranceManager.getInstance(info).getOrders());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void authServerCodesMapToStatuses() {
		// Pairs of server ReturnCode text and the StatusCode that authorize must leave behind; the
		// loop reads them two at a time.
		Object[] table = { "1", StatusCode.AUTH_FROZEN, "2", StatusCode.AUTH_NOT_FOUND, "3", StatusCode.AUTH_FORBIDDEN,
				"4", StatusCode.AUTH_NOT_DOWNLOAD, "5", StatusCode.AUTH_PAYCODE_ERROR, "6", StatusCode.AUTH_NO_PICODE,
				"11", StatusCode.AUTH_NO_AUTHORIZATION, "12", StatusCode.AUTH_CSSP_BUSY, "13", StatusCode.AUTH_OTHER_ERROR,
				"14", StatusCode.AUTH_INVALID_USER, "15", StatusCode.AUTH_INVALID_APP, "16", StatusCode.AUTH_LICENSE_ERROR,
				"17", StatusCode.AUTH_INVALID_SIGN, "18", StatusCode.AUTH_NO_ABILITY, "19", StatusCode.AUTH_NO_APP,
				"37", StatusCode.AUTH_INVALID_ORDERCOUNT, "39", StatusCode.AUTH_STATICMARK_DECRY_FAILED,
				"40", StatusCode.AUTH_STATICMARK_VERIFY_FAILED, "41", StatusCode.AUTH_NO_DYQUESTION,
				"99", StatusCode.AUTH_FORBID_ORDER, "100", StatusCode.AUTH_TIME_LIMIT, "101", StatusCode.AUTH_NO_BUSINESS,
				"7", StatusCode.AUTH_UNDEFINED_ERROR,
				// code 0 still needs the AuthData to decrypt and verify: without the key it does not
				"0", StatusCode.AUTH_PARSE_FAIL };
		for (int i = 0; i < table.length; i += 2) {
			String code = (String) table[i];
			// the server's answer, as queryContent would parse it once signing were possible
			AuthHttpClient client = new AuthHttpClient(app) {
				@Override
				public String queryContent(AuthParams params) {
					String xml = "<Trusted2AuthResp><ReturnCode>" + code
							+ "</ReturnCode><OrderID>O1</OrderID><AuthData>AAAA</AuthData></Trusted2AuthResp>";
					try {
						// getBytes uses the platform charset, which makes no difference here
						// because the XML is plain ASCII.
						ReflectionHelpers.setField(this, "parsedResponse", ResponseParser.parse(xml.getBytes(), "utf-8"));
					} catch (Exception e) {
						// A parse failure aborts the test instead of passing for a status.
						throw new AssertionError(e);
					}
					return xml;
				}
			};
			// Every code, 0 included, must make authorize answer false; the code string labels the
			// failing row.
			assertFalse(code, client.authorize(new AuthRequest(), null));
			assertEquals(code, table[i + 1], client.getStatus());
		}
	}

	@Test
	public void authCacheFindsOnlyUnexpiredGrants() {
		// Only the app id, pay code and IMSI are set, the same values saveAuth is given.
		AuthRequest request = new AuthRequest();
		request.setAppId(APP_ID);
		request.setPayCode("P1");
		request.setImsi(IMSI);
		String grant = "<Auth><AppID>" + APP_ID + "</AppID><PayCode>P1</PayCode><Signature>AAAA</Signature></Auth>";
		long now = System.currentTimeMillis();

		AuthCache cache = new AuthCache(app);
		// a far-off expiry has more digits than now: notAfter is compared as a number
		cache.saveAuth(APP_ID, "P1", grant, now, 10000000000000L, "O1", IMSI);
		// The unexpired grant is found by its order id.
		assertEquals("O1", cache.queryOrderId(request));
		assertFalse(cache.authorize(request, null)); // found, but its signature does not verify
		assertEquals(StatusCode.AUTH_INVALID_SIGN, cache.getStatus());

		// saving again replaces the grant; this one has expired
		cache.saveAuth(APP_ID, "P1", grant, now - 7200000L, now - 3600000L, "O2", IMSI);
		// A new AuthCache is used for the expired case, so no status from the first authorize
		// remains on the instance.
		cache = new AuthCache(app);
		// notAfter is an hour in the past, so the lookup finds nothing.
		assertNull(cache.queryOrderId(request));
		assertFalse(cache.authorize(request, null));
		assertEquals(StatusCode.AUTH_NOT_FOUND, cache.getStatus());
	}

	private static Intent insureIntent() {
		// what the product screen passes for product 101 (中国人保), one copy, from tomorrow for 30 days
		long start = System.currentTimeMillis() + 86400000L;
		Bundle product = new Bundle();
		product.putInt("ProductId", 101);
		product.putInt("ProductNum", 1);
		product.putInt("Amount", 500);
		product.putLong("StartDate", start);
		product.putLong("EndDate", start + 29 * 86400000L);
		product.putString("ProductName", "意外险");
		product.putString("PayPlatforms", "15|话费支付,18|支付宝");
		product.putString("Operators", "1,2,3");
		// An implicit intent whose action is the activity's full class name.
		return new Intent("com.android.ebaoxian.insurance.activity.InsureActivity").putExtras(product);
	}

	private static Handler recorder(List<Message> got) {
		// The handler runs on the main looper, so every result is recorded on the main thread,
		// whichever thread sent it.
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles the original Message once handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
	}
}
