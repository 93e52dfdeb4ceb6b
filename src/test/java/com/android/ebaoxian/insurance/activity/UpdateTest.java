package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import insurer.InsurerServer;

/** Job 2: the update offered at launch, and the menu's "check for update". */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void online() {
		// Runs before every test; the server starts only once per JVM, and each test gets Wi-Fi
		// again.
		AppHost.online();
	}

	@Test
	public void launchDownloadsNewerVersionAndMenuCheckFindsNoneNewer() throws Exception {
		InsuranceActivity main;
		// A published code of 2 makes the update config announce a release newer than the running
		// app, so the launch check offers it.
		InsurerServer.publishAppVersion(2);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The check and the download run off the main thread, so waitUntil pumps the main
			// looper until the offer dialog is posted.
			AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
			String message = shadowOf(offer).getMessage().toString();
			// The message ends with the release's Function lines from the catalogue, each followed
			// by a newline.
			assertTrue(message, message.endsWith("本次更新内容：\n新增中国人寿产品\n优化话费支付流程\n"));
			File apk = new File(splash.getCacheDir(), "InsuranceTemp.apk");
			// The APK in the cache must already match the server's file byte for byte when the
			// offer shows.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/insurer/files/ebaoxian.apk")),
					Files.readAllBytes(apk.toPath()));

			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = AppHost.nextIntent(splash);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded APK must not be writable by other users.
			assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
			// After the install intent the splash screen goes on to the main screen, which next
			// launches as the system would.
			main = AppHost.next(splash);
		} finally {
			// The published version is a JVM-wide property, so it is reset even on failure;
			// otherwise version 2 would leak into the menu check below and into other tests.
			InsurerServer.publishAppVersion(1);
		}

		pressMenu(main);
		main.menuPopup.getContentView().findViewById(R.id.menu_update).performClick();
		// With version 1 published again, the menu's check must end in the no-newer-version
		// dialog.
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "没有新的版本更新".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The loading dialog shown during the check must be closed once the answer arrives.
		assertFalse(main.loadingDialog.isShowing());
	}

	@Test
	public void updateCheckWithoutNetworkOnlyTellsSo() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		AboutActivity about = AppHost.launch(new Intent("com.android.ebaoxian.insurance.activity.AboutActivity"));
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// The network goes off only after both screens are up, so launching them is unaffected.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(off);

		// The main screen's menu and every other screen's menu have their own copy of the check.
		pressMenu(main);
		main.menuPopup.getContentView().findViewById(R.id.menu_update).performClick();
		assertEquals("网络连接不可用，请检查网络设置后重试", ShadowToast.getTextOfLatestToast());
		// A null loadingDialog shows that the check stopped before it created any progress dialog.
		assertNull(main.loadingDialog);

		// Clears the recorded toast, so the next assertion can only pass on the About screen's own
		// toast.
		ShadowToast.reset();
		pressMenu(about);
		about.menuPopup.getContentView().findViewById(R.id.menu_update).performClick();
		assertEquals("网络连接不可用，请检查网络设置后重试", ShadowToast.getTextOfLatestToast());
		assertNull(about.loadingDialog);
		// No dialog of any kind was opened by either check.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Sends a complete MENU key press, down then up, through dispatchKeyEvent, as the system
	 * delivers it to the foreground activity.
	 */
	private static void pressMenu(android.app.Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}
}
