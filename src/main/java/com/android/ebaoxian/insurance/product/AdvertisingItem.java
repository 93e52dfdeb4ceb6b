/*
 * Turns an XML advertising payload into a list of AdvertisingItem objects, one per AdvertisingInfo
 * element. A pull parser walks the events, and two locals carry the state: the list being built
 * and the item that is currently open. Each child of an open item fills one field from its text,
 * and the item joins the list when its end tag arrives. The closing Advertising tag returns the
 * list; every caught exception leads to a null result instead.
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

public class AdvertisingItem {
	
	private String imagePath;
	private String url;
	private int time;
	private int type;
	private String description;
	
	/**
	 * Returns null for empty input, for a payload that ApiResult.parseResult recognises, for any
	 * caught exception, and when the document ends before an Advertising element closes.
	 */
	public static List parseAdvertising(String xml) {
		if (!StringUtils.isEmpty(xml)) {
			ApiResult result = ApiResult.parseResult(xml);
			if (result != null) {
				InsuranceUtils.logDebug("Insurance", result.getResultDesc());
			} else {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser parser = factory.newPullParser();
					// The same charset encodes the string to bytes and tells the parser how to
					// decode them, so the text comes back unchanged; a charset the platform lacks
					// makes getBytes throw UnsupportedEncodingException.
					InputStream in = new ByteArrayInputStream(xml.getBytes(InsuranceConfig.charset));
					parser.setInput(in, InsuranceConfig.charset);
					
					List list = null;
					AdvertisingItem adItem = null;
					
					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = null;
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							tagName = parser.getName();
							// Tag names compare case-insensitively, so <advertising> also starts
							// the list; a second Advertising start tag replaces it with an empty
							// one.
							if (tagName.equalsIgnoreCase("Advertising")) {
								list = new ArrayList();
							} else if (tagName.equalsIgnoreCase("AdvertisingInfo")) {
								adItem = new AdvertisingItem();
							} else if (adItem != null) {
								if (tagName.equalsIgnoreCase("ImagePath")) {
									// Backslashes become forward slashes, e.g. img\a.png becomes
									// img/a.png.
									adItem.setImagePath(parser.nextText().replace("\\", "/"));
								} else if (tagName.equalsIgnoreCase("Url")) {
									adItem.setUrl(parser.nextText());
								} else if (tagName.equalsIgnoreCase("Time")) {
									// Non-numeric Time or AdvertisingType text throws
									// NumberFormatException, which the generic handler catches, so
									// one bad item makes the whole call return null.
									adItem.setTime(Integer.parseInt(parser.nextText()));
								} else if (tagName.equalsIgnoreCase("AdvertisingDesc")) {
									adItem.setDescription(parser.nextText());
								} else if (tagName.equalsIgnoreCase("AdvertisingType")) {
									adItem.setType(Integer.parseInt(parser.nextText()));
								}
							}
							break;
						case XmlPullParser.END_TAG:
							tagName = parser.getName();
							if (tagName.equalsIgnoreCase("AdvertisingInfo")) {
								// If an AdvertisingInfo closes before any Advertising start tag,
								// list is still null, the add throws, and the method returns null
								// through the generic handler.
								list.add(adItem);
								adItem = null;
							} else if (tagName.equalsIgnoreCase("Advertising")) {
								in.close();
								return list;
							}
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
		}
		return null;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * @param imagePath the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

}
