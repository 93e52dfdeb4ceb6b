/*
 * Robolectric tests for the claims guide tab, where each of six entries opens a WebActivity inside
 * the main screen and BACK brings the guide back. The page it loads is a file under the app's data
 * directory. Every test calls AppHost.online and then runs a full splash launch, which hands over
 * to InsuranceActivity. The version tests publish a new "ClaimsInfo" version at InsurerServer
 * between two launches and always restore version 1 in finally, so later tests see the default.
 * The open helper taps an entry by its view tag and returns whatever activity the main screen's
 * LocalActivityManager shows next.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import insurer.InsurerServer;

/** Job 10: the claims guide's six pages, and their download when the claims version changes. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void eachEntryOpensItsPageAndBackReturnsToTheGuide() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		String[][] pages = { { "CLAIM_PHONE_URL", "报案电话", "phone" }, { "CLAIM_PROCESS_URL", "理赔流程", "process" },
				{ "CLAIM_MATERIAL_URL", "申请资料", "material" }, { "CLAIM_APPLY_TIME_URL", "申请时效", "applytime" },
				{ "CLAIM_TIME_URL", "理赔时效", "time" }, { "CLAIM_DISCLAIME_URL", "查询方式", "query" } };
		main.findViewById(R.id.rbTab_Claim).performClick();
		for (int i = 0; i < pages.length; i++) {
			WebActivity web = open(main, pages[i][0]);
			String url = shadowOf(web.webView).getLastLoadedUrl();
			assertEquals("file://" + main.getApplicationInfo().dataDir + "/Claim/" + pages[i][2] + ".html", url);
			assertTrue(new File(url.substring("file://".length())).isFile());
			assertEquals(pages[i][1], ((TextView) main.findViewById(R.id.tvInsurance_Title)).getText().toString());
			assertEquals(View.VISIBLE, main.backButton.getVisibility());
			// Even rows leave through the on-screen back button and odd rows through the BACK key,
			// so the six pages cover both ways out.
			if (i % 2 == 0) {
				main.backButton.performClick();
			} else {
				main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
			assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ClaimActivity);
			assertEquals("理赔指南", ((TextView) main.findViewById(R.id.tvInsurance_Title)).getText().toString());
		}
	}

	@Test
	public void changedClaimsVersionDownloadsThePagesOnceAllAreSaved() throws Exception {
		// The first launch saves the version 1 pages, so the launch below sees a changed claims
		// version.
		AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		InsurerServer.publishVersion("ClaimsInfo", 2);
		try {
			InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
			InsuranceApplication app = (InsuranceApplication) main.getApplication();
			// After the second launch the claims update is still pending on the application, not
			// yet applied.
			assertNotNull(app.getClaimUpdate());
			File dir = new File(main.getApplicationInfo().dataDir, "Claim");
			// phone.html gets stale content and time.html becomes a directory, so one page cannot
			// be written and the update must stay pending.
			Files.write(new File(dir, "phone.html").toPath(), "old".getBytes("UTF-8"));
			File time = new File(dir, "time.html");
			time.delete();
			time.mkdir(); // this page cannot be saved

			main.findViewById(R.id.rbTab_Claim).performClick();
			WebActivity web = open(main, "CLAIM_PHONE_URL");
			AppHost.waitUntil(() -> shadowOf(web.webView).getLastLoadedUrl() != null);
			// Opening a page starts the download, and phone.html now matches the server's stub
			// file. The update is still pending because time.html failed.
			assertEquals(new String(Files.readAllBytes(Paths.get("stubs/insurer/files/Claims_0005/R_tel.html")), "UTF-8"),
					new String(Files.readAllBytes(new File(dir, "phone.html").toPath()), "UTF-8"));
			assertNotNull(app.getClaimUpdate());

			// With the directory gone, opening the time page retries the download; all six pages
			// save and the pending update is cleared.
			time.delete();
			main.backButton.performClick();
			WebActivity again = open(main, "CLAIM_TIME_URL");
			AppHost.waitUntil(() -> shadowOf(again.webView).getLastLoadedUrl() != null);
			assertTrue(time.isFile());
			assertNull(app.getClaimUpdate());
		} finally {
			InsurerServer.publishVersion("ClaimsInfo", 1);
		}
	}

	@Test
	public void leavingAPageBeforeItsDownloadEndsStillSavesThePages() {
		AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		InsurerServer.publishVersion("ClaimsInfo", 2);
		try {
			InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
			InsuranceApplication app = (InsuranceApplication) main.getApplication();
			main.findViewById(R.id.rbTab_Claim).performClick();
			open(main, "CLAIM_PROCESS_URL");
			main.backButton.performClick();
			// Leaving the page before the download ends must not cancel it: the pending update
			// still clears while the guide is shown.
			AppHost.waitUntil(() -> app.getClaimUpdate() == null);
			assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ClaimActivity);
		} finally {
			InsurerServer.publishVersion("ClaimsInfo", 1);
		}
	}

	private static WebActivity open(InsuranceActivity main, String tag) {
		// Assumes the claims guide is the hosted screen; the cast fails otherwise.
		ClaimActivity claim = (ClaimActivity) main.getLocalActivityManager().getCurrentActivity();
		claim.findViewById(android.R.id.content).findViewWithTag(tag).performClick();
		return (WebActivity) main.getLocalActivityManager().getCurrentActivity();
	}
}
