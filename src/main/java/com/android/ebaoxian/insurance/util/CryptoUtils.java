/*
 * Stateless static helpers: 3DES encryption of a byte array under a key, and an MD5 hex digest of
 * a string.
 */
package com.android.ebaoxian.insurance.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers for the 3DES request fields and the MD5 request signature.
 */
public class CryptoUtils {

	/**
	 * Encrypts src with the 24-byte key using "DESede", whose default mode is
	 * DESede/ECB/PKCS5Padding.
	 */
	public static byte[] encryptDesede(byte[] key, byte[] src) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		// The output is padded up to the next multiple of 8 bytes, so 10 bytes give 16 and 16
		// bytes give 24. A key of the wrong length throws a GeneralSecurityException.
		return cipher.doFinal(src);
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex characters.
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// ORing with 0x100 forces three hex digits, and substring(1) keeps the last two.
				// For example, 0x0a becomes "10a" and then "0a", and -1 becomes "1ff" and then
				// "ff".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null str also ends up here, rethrown as a RuntimeException that wraps the
			// NullPointerException.
			throw new RuntimeException(e);
		}
	}
}
