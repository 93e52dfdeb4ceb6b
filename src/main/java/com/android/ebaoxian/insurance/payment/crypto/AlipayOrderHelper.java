/*
 * buildOrderInfo and verifyResult share only constants. The partner, seller and notify URL go into
 * every order string, and the Alipay public key checks every returned result. getResultMessage
 * works on the status alone.
 */
package com.android.ebaoxian.insurance.payment.crypto;

import android.app.Activity;

import com.android.ebaoxian.insurance.crypto.RsaSignature;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay order string (key="value" pairs joined by &amp;), the check of the client's signed result
 * and the text for its result status.
 */
public class AlipayOrderHelper {
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";
	private static final String ALIPAY_PUBLIC_KEY = "YOUR_ALIPAY_PUBLIC_KEY";
	/**
	 * Matches one key="value" pair. Group 1 is the key, made of word characters only, and group 2
	 * is the value up to the next double quote.
	 */
	private static final Pattern PAIR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private Activity activity;

	public AlipayOrderHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The pairs come in a fixed order. For example, price "0.01", orderId "A1" and name "N" give
	 * partner="…"&seller="…"&out_trade_no="A1"&subject="N"&body="N"&total_fee="0.01"&notify_url="…".
	 * Values are appended exactly as given.
	 */
	public String buildOrderInfo(String price, String orderId, String productName) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(orderId).append("\"");
		sb.append("&subject=\"").append(productName).append("\"");
		sb.append("&body=\"").append(productName).append("\"");
		sb.append("&total_fee=\"").append(price).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		return sb.toString();
	}

	/**
	 * True only if the signed string in result={...} carries a sign that RsaSignature verifies with
	 * the Alipay public key over its other pairs.
	 */
	public boolean verifyResult(String result) {
		if (result == null) {
			return false;
		}
		int start = result.indexOf("result={");
		// The last brace in the whole string is taken as the end of the result section.
		int end = result.lastIndexOf("}");
		// The check fails when there is no result section, or when that last brace comes before
		// the section's content begins.
		if (start < 0 || end < start + "result={".length()) {
			return false;
		}
		String signedResult = result.substring(start + "result={".length(), end);
		StringBuilder content = new StringBuilder();
		String sign = null;
		Matcher matcher = PAIR.matcher(signedResult);
		// For example, partner="p"&total_fee="1"&sign_type="RSA"&sign="S" gives the content
		// partner="p"&total_fee="1" and the sign S. Pairs keep their order, and sign_type is left
		// out of the signed text.
		while (matcher.find()) {
			String key = matcher.group(1);
			if (key.equals("sign")) {
				sign = matcher.group(2);
			} else if (!key.equals("sign_type")) {
				if (content.length() > 0) {
					content.append("&");
				}
				// group() is the whole match, so the quotes stay in the text that is verified.
				content.append(matcher.group());
			}
		}
		if (sign == null || content.length() == 0) {
			return false;
		}
		return RsaSignature.verify(content.toString(), sign, ALIPAY_PUBLIC_KEY);
	}

	/**
	 * The text for a result status. Only asked when the payment did not go through, so 9000 here
	 * means the result could not be verified.
	 */
	public String getResultMessage(String resultStatus) {
		if ("9000".equals(resultStatus)) {
			return "支付结果验证失败,请联系我们的客服人员";
		} else if ("8000".equals(resultStatus)) {
			return "支付正在处理中";
		} else if ("4000".equals(resultStatus)) {
			return "订单支付失败";
		} else if ("6001".equals(resultStatus)) {
			return "您已取消支付";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错,请稍后重试";
		}
		// A null status and any code not listed above give this generic failure text.
		return "支付失败,请稍后重试";
	}
}
