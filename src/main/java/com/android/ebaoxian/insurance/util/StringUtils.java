/*
 * Each check is a single full-string regex match, so a partial match never counts.
 */
package com.android.ebaoxian.insurance.util;

/**
 * Static string checks. Every check answers false for null.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null
				&& str.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * Name of the insured person: 2 to 20 Chinese characters, the middle dot allowed.
	 */
	public static boolean isUserName(String str) {
		// The range covers the common CJK ideographs, so Latin letters, digits and spaces fail.
		return str != null && str.matches("[\\u4e00-\\u9fa5·]{2,20}");
	}

	/**
	 * QQ number: 5 to 11 digits, not starting with 0.
	 */
	public static boolean isQq(String str) {
		return str != null && str.matches("[1-9]\\d{4,10}");
	}

	/**
	 * Parses a long; null or unparsable text gives 0.
	 */
	public static long toLong(String str) {
		try {
			// trim lets " 42 " parse as 42. Null throws inside the try, so null, non-numeric text
			// and values beyond the long range all give 0, the same as "0".
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
