/*
 * Test-side helpers that are called in order: online() before any screen is launched, then
 * waitUntil, nextIntent and next to follow the app while its worker threads post results and it
 * starts screens. next combines nextIntent and launch. launch turns an intent's action into the
 * activity class by name, so it works only for intents whose action is a fully qualified class
 * name.
 */
package com.android.ebaoxian.insurance.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import insurer.InsurerServer;

/**
 * The host's part, for the tests and the start example: starts the insurer-server stand-in, runs
 * the main looper while the app's worker threads work, and launches the screen an activity asked
 * for (Robolectric records startActivity without launching). Every screen's action is its class name.
 */
public final class AppHost {
	private AppHost() {
	}

	/**
	 * Starts the insurer-server stand-in and puts the device on Wi-Fi, as a phone has it
	 * (Robolectric's default network has no type name, which the app's proxy check reads).
	 */
	public static void online() {
		InsurerServer.start();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type name, so the private field is set by
		// reflection.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
	}

	/** Runs the main looper until the condition holds; the app's threads post their results to it. */
	public static void waitUntil(BooleanSupplier done) {
		// After 30 seconds an AssertionError fails the test instead of letting it hang.
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs every task posted to the main looper so far; the 10 ms sleep gives the
			// worker threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever was posted together with the result that met the condition.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another screen and returns that intent. */
	public static Intent nextIntent(Activity from) {
		// A one-element array lets the lambda hand the intent out, since a lambda cannot assign a
		// local variable.
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the intent off the shadow's queue, so repeated calls see
		// successive started screens.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits until the activity starts another screen and launches it as the system would. */
	public static <T extends Activity> T next(Activity from) {
		return launch(nextIntent(from));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) {
		try {
			// For example, the action "com.android.ebaoxian.insurance.activity.AboutActivity"
			// loads AboutActivity; an action that names no class ends in an AssertionError.
			Class<T> screen = (Class<T>) Class.forName(intent.getAction());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no screen for " + intent.getAction(), e);
		}
	}
}
