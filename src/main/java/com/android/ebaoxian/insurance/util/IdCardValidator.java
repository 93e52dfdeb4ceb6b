/*
 * Validates in order, format, birth date, checksum, and returns false at the first stage that
 * fails; instances keep no state.
 */
package com.android.ebaoxian.insurance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Checks an 18-character mainland resident ID: 17 digits, of which characters 7-14 are a real
 * birth date (yyyyMMdd), and the ISO 7064 MOD 11-2 check character (0-9 or X).
 */
public class IdCardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	private static final char[] CHECK_CHARS = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public IdCardValidator() {
	}

	public boolean isValid(String idCard) {
		// A lowercase x fails here.
		if (idCard == null || !idCard.matches("\\d{17}[0-9X]")) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing refuses impossible dates such as month 13 or February 30 instead of
		// rolling them forward.
		sdf.setLenient(false);
		try {
			sdf.parse(idCard.substring(6, 14));
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 167 gives 167 % 11 = 2, and CHECK_CHARS[2] is 'X'.
		return idCard.charAt(17) == CHECK_CHARS[sum % 11];
	}
}
