/*
 * Stateless static helpers for unit conversion, device description, amount scaling, date parsing
 * and network state. Each one reads only the Context or Activity it is given.
 */
package com.android.ebaoxian.insurance.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.0, which becomes 5.
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (scale * dpValue + 0.5f);
	}

	/**
	 * Integer and floating division agree only for whole yuan: 500 gives "5", 550 gives "5.5" and
	 * 555 gives "5.55".
	 */
	public static String centsToYuan(int cents) {
		return cents / 100 == cents / 100.0 ? String.valueOf(cents / 100)
				: String.valueOf(cents / 100.0);
	}

	/**
	 * Builds newline-separated label and value lines from Build fields and the activity's display
	 * metrics. The VERSION_CODES lines are fixed text and are not read from the device. The
	 * activity must have a window attached.
	 */
	public static String getDeviceInfo(Activity activity) {
		StringBuffer info = new StringBuffer();
		info.append("BOARD" + Build.BOARD + "\n");
		info.append("BRAND:" + Build.BRAND + "\n");
		info.append("CPU_ABI" + Build.CPU_ABI + "\n");
		info.append("DEVICE:" + Build.DEVICE + "\n");
		info.append("DISPLAY:" + Build.DISPLAY + "\n");
		info.append("FINGERPRINT:" + Build.FINGERPRINT + "\n");
		info.append("HOST:" + Build.HOST + "\n");
		info.append("ID:" + Build.ID + "\n");
		info.append("MANUFACTURER:" + Build.MANUFACTURER + "\n");
		info.append("MODEL:" + Build.MODEL + "\n");
		info.append("PRODUCT:" + Build.PRODUCT + "\n");
		info.append("TAGS:" + Build.TAGS + "\n");
		info.append("TIME:" + Build.TIME + "\n");
		info.append("TYPE:" + Build.TYPE + "\n");
		info.append("USER:" + Build.USER + "\n");
		info.append("VERSION.CODENAME:" + Build.VERSION.CODENAME + "\n");
		info.append("VERSION.INCREMENTAL:" + Build.VERSION.INCREMENTAL + "\n");
		info.append("VERSION.RELEASE:" + Build.VERSION.RELEASE + "\n");
		info.append("VERSION.SDK:" + Build.VERSION.SDK + "\n");
		info.append("VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "\n");
		info.append("VERSION_CODES.BASE:1\n");
		info.append("VERSION_CODES.BASE_1_1:2\n");
		info.append("VERSION_CODES.CUPCAKE3\n");
		info.append("VERSION_CODES.CUR_DEVELOPMENT:10000\n");
		info.append("VERSION_CODES.DONUT:4\n");
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		info.append("Density:" + dm.density + "\n");
		info.append("DensityDpi:" + dm.densityDpi + "\n");
		info.append("Width:" + dm.widthPixels + "\n");
		info.append("Height:" + dm.heightPixels + "\n");
		return info.toString();
	}

	/**
	 * Multiplies the first number of a cover amount, thousands separators and all, by count and
	 * keeps the text around it: "最高1,000元" with 2 gives "最高2000.0元". Text without a number is
	 * returned as it is.
	 */
	public static String multiplyAmount(String amount, int count) {
		Matcher matcher = Pattern.compile("\\d[\\d,]*(\\.\\d+)?").matcher(amount);
		if (!matcher.find()) {
			return amount;
		}
		float value = Float.parseFloat(matcher.group().replace(",", "")) * count;
		return amount.substring(0, matcher.start()) + value + amount.substring(matcher.end());
	}

	public static Date parseDate(String dateStr) {
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Text that does not fit "yyyy-MM-dd HH:mm:ss" yields a fixed early fallback Date, built
		// with the deprecated year-offset constructor.
		return parseDateOrDefault(sdf, dateStr, new Date(0, 0, 1));
	}

	/**
	 * Only ParseException is caught, so other exceptions propagate. parse reads from the start of
	 * the text and ignores any text that follows the date.
	 */
	public static Date parseDateOrDefault(SimpleDateFormat sdf, String dateStr,
			Date defaultValue) {
		try {
			return sdf.parse(dateStr);
		} catch (ParseException e) {
			return defaultValue;
		}
	}

	// 获取网络是否可用
	public static boolean isNetworkAvailable(Context context) {

		// When Wi-Fi is switched on, only the Wi-Fi network's connected state counts, even if
		// mobile data is up; otherwise the active network decides. Any exception leaves the result
		// false.
		boolean netstate = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if ((wm != null) && (wm.isWifiEnabled())) {
				netstate = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
			} else {
				NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
				if ((networkInfo == null) || (!networkInfo.isConnected()))
					netstate = false;
				else {
					netstate = true;
				}
			}
		} catch (Exception e) {

		}
		return netstate;
	}

	/**
	 * Both sizes are in pixels, taken from the display metrics of the context's resources.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
