/*
 * Wraps Apache DefaultHttpClient for GET and form POST requests. Creating an instance replaces the
 * JVM-wide default HTTPS hostname verifier. Each request builds a new client with a 5 s connect
 * timeout and a 30 s read timeout. When ProxyHelper reports a WAP APN, the request goes through
 * that APN's proxy. Failures and any status other than 200 or 206 are logged, and callers get null
 * instead of an exception.
 */
package com.android.ebaoxian.insurance.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpHelper {
	/**
	 * Passed to ProxyHelper, whose singleton keeps only the first Context it is given.
	 */
	private Context context;
	/**
	 * The charset that post forwards to postWithCharset.
	 */
	private final String charset = "UTF-8";

	private int connectTimeout = 6000;

	private int readTimeout = 6000;

	private Proxy proxy = null;

	public HttpHelper(Context context) {
		this.context = context;
		installHostnameVerifier();
	}

	/**
	 * Joins entries as key=value pairs separated by &, in map iteration order and without URL
	 * encoding; for example {a=1, b=2} gives "a=1&b=2". The last character is cut to drop the
	 * trailing &. A null or empty map gives "".
	 */
	private String buildQueryString(Map<String, String> params) {
		if ((params == null) || (params.size() == 0)) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		Set<Map.Entry<String, String>> es = params.entrySet();
		for (Map.Entry<String, String> item : es) {
			builder.append(new StringBuilder(String.valueOf(item.getKey()))
					.append("=").append(item.getValue()).append("&")
					.toString());
		}

		String res = builder.toString();
		res = res.substring(0, res.length() - 1);
		return res;
	}

	/**
	 * The default is static, so it applies to every HttpsURLConnection in the process, and each
	 * new HttpHelper installs it again.
	 */
	private void installHostnameVerifier() {
		HostnameVerifier verifier = new CheckingHostnameVerifier(this);
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);
	}

	// 采用Apache httpcilent访问
	public String get(String url) {
		// Returns null if fetching or reading throws, and the URL is logged next to the error.
		String result = null;
		try {
			result = InsuranceUtils.readStream(getStream(url));
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
			InsuranceUtils.logDebug("Insurance", url);
		}
		return result;
	}

	/**
	 * For 200 or 206 it returns the open response body, which the caller must read and close. An
	 * empty url, any other status, or an exception gives null.
	 */
	public InputStream getStream(String url) {
		InputStream result = null;

		if (!StringUtils.isEmpty(url)) {
			InsuranceUtils.logDebug("Insurance", url);
			try {
				HttpGet request = new HttpGet(url);
				BasicHttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				// The WAP check runs before every request, so a change of APN takes effect on the
				// next call.
				if (ProxyHelper.getInstance(context, ProxyHelper.apnList)
						.isWapProxyActive()) {
					HttpHost proxyHost = ProxyHelper
							.getInstance(context, ProxyHelper.apnList)
							.getProxyHost();
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				}

				HttpResponse response = client.execute(request);
				if ((response.getStatusLine().getStatusCode() == 200)
						|| (response.getStatusLine().getStatusCode() == 206)) {
					result = response.getEntity().getContent();
				} else {
					InsuranceUtils.logDebug("Insurance",
							"resp code="
									+ response.getStatusLine().getStatusCode());
				}
			} catch (IOException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", url);
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
			}
		}
		return result;
	}

	public String post(String url, Map<String, String> params) {
		return postWithCharset(url, params, charset);
	}

	public String postWithCharset(String url, Map<String, String> params,
			String charset) {
		String result = null;
		InsuranceUtils.logDebug("Insurance", url);

		// Map entries become form fields; a null map sends an empty form.
		ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		if (params != null) {
			Set<String> keySet = params.keySet();
			for (Iterator<String> i = keySet.iterator(); i.hasNext();) {
				String key = i.next();
				String value = params.get(key);
				nameValuePair.add(new BasicNameValuePair(key, value));
			}

			// The parameters are logged unencoded, in the same key=value&... form.
			InsuranceUtils.logDebug("Insurance", buildQueryString(params));
		}

		result = null;
		// An empty url skips the request and returns null.
		if (!StringUtils.isEmpty(url)) {

			try {
				HttpPost request = new HttpPost(url);
				request.setEntity(new UrlEncodedFormEntity(nameValuePair,
						"UTF-8"));

				BasicHttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				DefaultHttpClient client = new DefaultHttpClient(httpParameters);
				if (ProxyHelper.getInstance(context, ProxyHelper.apnList)
						.isWapProxyActive()) {
					HttpHost proxyHost = ProxyHelper
							.getInstance(context, ProxyHelper.apnList)
							.getProxyHost();
					client.getParams().setParameter(
							ConnRoutePNames.DEFAULT_PROXY, proxyHost);
				}
				HttpResponse response = client.execute(request);
				if ((response.getStatusLine().getStatusCode() == 200)
						|| (response.getStatusLine().getStatusCode() == 206)) {
					result = InsuranceUtils.readStream(response.getEntity()
							.getContent());
				} else {
					InsuranceUtils.logDebug("Insurance",
							"resp code="
									+ response.getStatusLine().getStatusCode());
				}

				if (!StringUtils.isEmpty(result)) {
					// Every "<?xml" in the body is rewritten to "<? xml" before returning, so
					// callers get the altered text.
					result = result.replace("<?xml", "<? xml");
				}
			} catch (MalformedURLException e) {
				// Each failure path resets result, so any error returns null.
				result = null;
				InsuranceUtils.logError("Insurance", e);
			} catch (IOException e) {
				result = null;
				InsuranceUtils.logError("Insurance", e);
			} catch (Exception e) {
				result = null;
				InsuranceUtils.logError("Insurance", e);
			}

		}
		return result;
	}
}
