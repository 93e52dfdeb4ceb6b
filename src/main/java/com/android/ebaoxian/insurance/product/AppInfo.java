/*
 * Builds an AppInfo from an XML document whose AppInfo element carries ApkName, AppName, Url,
 * VersionCode and VersionName as attributes, and whose nested Function elements each become a
 * FunctionItem. The parser state is the object being built plus a function list, and that list
 * exists only after the AppInfo start tag. The closing AppInfo tag attaches the list and returns
 * the result. No ApiResult check is made before parsing.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppInfo {
	private int versionCode;
	private String appName;
	private String url;
	private String apkName;
	private List<FunctionItem> functions;
	private String versionName;
	
	/**
	 * Returns null for empty input, when the document ends before AppInfo closes, or when any
	 * exception is caught; the exception and the raw XML are then logged.
	 */
	public static AppInfo parseAppInfo(String xml) {
		if (!StringUtils.isEmpty(xml)) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser parser = factory.newPullParser();
				InputStream in = new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
				parser.setInput(in, InsuranceConfig.charset);
				
				AppInfo resultInfo = null;
				List functions = null;
				
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagName = parser.getName();
						if (tagName.equalsIgnoreCase("AppInfo")) {
							resultInfo = new AppInfo();
							resultInfo.setApkName(parser.getAttributeValue(null, "ApkName"));
							resultInfo.setAppName(parser.getAttributeValue(null, "AppName"));
							resultInfo.setUrl(parser.getAttributeValue(null, "Url"));
							// A missing or non-numeric VersionCode attribute makes parseInt throw
							// NumberFormatException, so the whole parse returns null rather than
							// an AppInfo with a default version.
							resultInfo.setVersionCode(Integer.parseInt(parser.getAttributeValue(null, "VersionCode")));
							resultInfo.setVersionName(parser.getAttributeValue(null, "VersionName"));
							// Creating the list here is what lets Function tags through; a
							// Function seen before AppInfo starts finds functions null and is
							// skipped.
							functions = new ArrayList();
						} else if (functions != null && tagName.equalsIgnoreCase("Function")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next() at the loop's end moves past the Function
							// element.
							functions.add(new FunctionItem(parser.nextText()));
						}
						break;
					case XmlPullParser.END_TAG:
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase("AppInfo")) {
							resultInfo.setFunctions(functions);
							in.close();
							return resultInfo;
						}
					// END_TAG has no break and falls into this case, whose break ends the switch
					// for both.
					case XmlPullParser.END_DOCUMENT:
						break;
					}
					eventType = parser.next();
				}
				in.close();
			} catch (XmlPullParserException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", xml);
			} catch (UnsupportedEncodingException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", xml);
			} catch (IOException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", xml);
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", xml);
			}
		}
		return null;
	}

	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @param functions the functions to set
	 */
	public void setFunctions(List functions) {
		this.functions = functions;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param apkName the apkName to set
	 */
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	/**
	 * @return the functions
	 */
	public List<FunctionItem> getFunctions() {
		return functions;
	}

	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
