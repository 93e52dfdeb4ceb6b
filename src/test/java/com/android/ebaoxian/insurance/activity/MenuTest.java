/*
 * Tests for the MENU popup on the main screen and on the About screen. The choose helper opens the
 * popup with the MENU key, taps an entry and checks that the popup closes. The exit entry asks for
 * confirmation in an AlertDialog. Cancelling keeps everything open; confirming finishes the
 * calling screen and every screen opened from it.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 12: the MENU popup's entries and the About screen (its update entry is in UpdateTest). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void menuOpensAboutAndFeedbackAndExitsAfterAsking() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		// Kept so the test can show that exit also finishes the list hosted on the main screen.
		Activity sorts = main.getLocalActivityManager().getCurrentActivity();

		choose(main, R.id.menu_about);
		AboutActivity about = AppHost.next(main);
		about.findViewById(R.id.btnAbout_Back).performClick();
		assertTrue(about.isFinishing());

		choose(main, R.id.menu_feedback);
		FeedBackActivity feedback = AppHost.next(main);

		choose(main, R.id.menu_exit);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出手机买保险吗？", shadowOf(ask).getMessage().toString());
		// The negative button only dismisses the dialog: neither screen finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.waitUntil(() -> !ask.isShowing());
		assertFalse(main.isFinishing() || feedback.isFinishing());

		choose(main, R.id.menu_exit);
		// Confirming exit finishes the main screen and also the feedback screen and the hosted
		// list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(main::isFinishing);
		assertTrue(feedback.isFinishing() && sorts.isFinishing());
	}

	@Test
	public void otherScreensMenuHasTheSameEntries() {
		// choose casts this screen to UpdateActivity to reach its popup.
		AboutActivity about = AppHost.launch(new Intent("com.android.ebaoxian.insurance.activity.AboutActivity"));

		choose(about, R.id.menu_update);
		// When the server has no newer version, the update entry answers in a dialog and leaves no
		// loading dialog.
		AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("没有新的版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(about.loadingDialog);

		choose(about, R.id.menu_feedback);
		FeedBackActivity feedback = AppHost.next(about);

		choose(about, R.id.menu_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil(about::isFinishing);
		assertTrue(feedback.isFinishing());
	}

	/** Presses MENU and taps an entry; the popup is closed after the choice. */
	private static void choose(Activity screen, int entry) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Only InsuranceActivity and UpdateActivity screens are accepted; any other screen fails
		// the cast.
		PopupWindow menu = screen instanceof InsuranceActivity ? ((InsuranceActivity) screen).menuPopup
				: ((UpdateActivity) screen).menuPopup;
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(entry).performClick();
		assertFalse(menu.isShowing());
	}
}
