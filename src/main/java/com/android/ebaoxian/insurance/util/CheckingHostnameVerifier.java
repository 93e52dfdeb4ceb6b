/*
 * Hostname verifier that HttpHelper installs as the process-wide default; every check is handed to
 * Apache's browser-compatible verifier.
 */
package com.android.ebaoxian.insurance.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.SSLSocketFactory;

class CheckingHostnameVerifier implements HostnameVerifier {
	final HttpHelper owner;

	CheckingHostnameVerifier(HttpHelper httphelper) {
		owner = httphelper;
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(
				hostname, session);
	}
}
