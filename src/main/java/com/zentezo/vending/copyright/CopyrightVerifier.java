/*
 * Both entry points end in verifySignature, and verify only adds a null check on the parsed result
 * and takes the signature from it. The signed bytes are derived from the raw document text, so the
 * text must arrive here exactly as it was received.
 */
package com.zentezo.vending.copyright;

import android.util.Base64;

import com.zentezo.vending.util.SdkLog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a copyright document's signature: SHA1withRSA over the document text without its
 * Signature element, with the Base64 X.509 public key given. Anything missing or unreadable
 * gives false.
 */
public class CopyrightVerifier {
	private static final String SIGN_START = "<Signature>";
	private static final String SIGN_END = "</Signature>";

	public static boolean verify(String content, CopyrightResult result,
			String key) {
		return result != null && verifySignature(content, result.getSignature(), key);
	}

	/**
	 * SHA1withRSA over content without its Signature element, with the Base64 X.509 public key;
	 * the SDK's authorization documents are signed the same way.
	 */
	public static boolean verifySignature(String content, String sign, String key) {
		try {
			if (content == null || sign == null || key == null) {
				return false;
			}
			// Only the first Signature element is cut out.
			int start = content.indexOf(SIGN_START);
			int end = content.indexOf(SIGN_END);
			// end < start also covers a missing closing tag, where end is -1.
			if (start < 0 || end < start) {
				return false;
			}
			// Example: "<C><AppID>a</AppID><Signature>s</Signature></C>" leaves
			// "<C><AppID>a</AppID></C>" to verify.
			String signed = content.substring(0, start)
					+ content.substring(end + SIGN_END.length());

			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(publicKey);
			// These UTF-8 bytes must match the bytes the signer hashed exactly, whitespace
			// included.
			signature.update(signed.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Bad Base64, a malformed key and every other exception all end here as false.
			SdkLog.log(2, "CopyrightVerifier", "verify failed", e);
			return false;
		}
	}
}
