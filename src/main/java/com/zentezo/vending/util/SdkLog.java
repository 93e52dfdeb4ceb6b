/*
 * Any level other than -1, 0 or 1 logs as an error; the three-argument form passes a null
 * Throwable, which logs the message alone.
 */
package com.zentezo.vending.util;

import android.util.Log;

/**
 * The SDK's log: level -1 verbose, 0 debug, 1 info, 2 error.
 */
public class SdkLog {

	public static void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}

	public static void log(int level, String tag, String msg, Throwable e) {
		switch (level) {
		case -1:
			Log.v(tag, msg, e);
			break;
		case 0:
			Log.d(tag, msg, e);
			break;
		case 1:
			Log.i(tag, msg, e);
			break;
		default:
			Log.e(tag, msg, e);
			break;
		}
	}
}
