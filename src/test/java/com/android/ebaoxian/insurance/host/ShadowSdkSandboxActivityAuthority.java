/*
 * Answers false for every context and intent, so LocalActivityManager never treats a hosted screen
 * as a sandbox activity and starts it normally. isInAndroidSdk is false because this hidden class
 * is not in the public SDK.
 */
package com.android.ebaoxian.insurance.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: LocalActivityManager (the main screen's ActivityGroup) asks the SDK sandbox
 * whether an intent is a sandbox activity, which Robolectric cannot answer. No intent of this app is.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
