/*
 * Tests for the launch path. SplashActivity asks InsurerServer for update versions and compares
 * them with those recorded through InsuranceDbHelper. It then syncs the product catalogue, hands
 * over to InsuranceActivity and finishes. The version tests launch once to record version 1,
 * publish a new version, launch again and check what was recorded, restoring version 1 in finally.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.database.InsuranceDbHelper;
import com.android.ebaoxian.insurance.database.VersionCursor;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.InfoItem;
import com.android.ebaoxian.insurance.product.ProductItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import insurer.InsurerServer;

/** Job 1: the launcher checks the update config, syncs the catalogue and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void firstLaunchSyncsCatalogueAndOpensMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		InsuranceActivity main = AppHost.next(splash);
		assertTrue(splash.isFinishing());

		InsuranceDataManager data = InsuranceDataManager.getInstance(main);
		// The server's catalogue has three categories, and two products in category 1.
		assertEquals(3, data.queryProductSorts().size());
		assertEquals(2, data.queryProducts(1, 0).size());
		assertEquals("10万", ((ProductItem) data.queryProducts(1, 0).get(0)).getSafeMoney());

		ProductSortActivity sorts = (ProductSortActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = sorts.findViewById(R.id.lvProductSort);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void secondLaunchComparesVersionsAndRefreshesClaimsAndAdverts() {
		// The first launch records version 1 for every type, so the next launch sees a change.
		AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		InsurerServer.publishVersion("ClaimsInfo", 2);
		InsurerServer.publishVersion("AdInfo", 2);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AppHost.next(splash);
			// The claims change is left pending on the application as type 3 with the new value
			// "2".
			InfoItem claims = splash.application.getClaimUpdate();
			assertEquals(3, claims.getType());
			assertEquals("2", claims.getValue());

			// The advert change is applied during launch, so its recorded version is already "2".
			assertEquals("2", version(splash, 2));
		} finally {
			InsurerServer.publishVersion("ClaimsInfo", 1);
			InsurerServer.publishVersion("AdInfo", 1);
		}
	}

	@Test
	public void claimsVersionIsKeptWhenAPageCannotBeSaved() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		File time = new File(main.getApplicationInfo().dataDir, "Claim/time.html");
		time.delete();
		// A directory where time.html should be makes the claims download fail on that page.
		time.mkdir(); // this page cannot be saved
		InsurerServer.publishVersion("ClaimsInfo", 2);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			AppHost.next(splash);
			// Because one page could not be saved, the recorded claims version (type 3) stays at
			// "1".
			assertEquals("1", version(splash, 3));
		} finally {
			InsurerServer.publishVersion("ClaimsInfo", 1);
		}
	}

	/** The version code recorded for a type of data. */
	private static String version(Context context, int type) {
		// Walks every row and keeps the last match for the type; returns null if no row has it.
		// The cursor is closed before returning.
		VersionCursor versions = new InsuranceDbHelper(context).getLatestUpdateVersion();
		String code = null;
		while (versions.moveToNext()) {
			if (versions.getVersionType() == type) {
				code = versions.getVersionCode();
			}
		}
		versions.close();
		return code;
	}
}
