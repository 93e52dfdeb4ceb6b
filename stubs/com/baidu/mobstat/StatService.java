/*
 * Stand-in for com.baidu.mobstat.StatService, Baidu's usage statistics (outside code, not part of
 * this project). Records nothing: every call is a no-op.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	/**
	 * Empty here, unlike Baidu's SDK, which starts recording a page visit.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
	}
}
