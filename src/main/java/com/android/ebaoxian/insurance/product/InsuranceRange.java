/*
 * Parses an XML string into a list of coverage entries, each holding a range description and an
 * amount. parseRanges starts a new InsuranceRange on each "Range" start tag and fills it from the
 * "RangeItem" and "Amount" children through nextText. It appends the entry on the matching end tag
 * and returns the list at the closing "InsuRange" tag. Tag names are matched ignoring case.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InsuranceRange implements Serializable {

	private String rangeItem; //保险范围
	private String amount; //保险金额
	
	/**
	 * Returns a List whose elements are InsuranceRange objects.
	 */
	public static List parseRanges(String str) {
		
		List res = null;
		if (!StringUtils.isEmpty(str)) {
			InsuranceRange range = null;
			// The list exists before parsing starts, so non-empty input that fails to parse still
			// returns a list, possibly partial, rather than null.
			res = new ArrayList();
			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlPullParser = factory.newPullParser();
				ByteArrayInputStream ins = new ByteArrayInputStream(str.getBytes(InsuranceConfig.charset));
				xmlPullParser.setInput(ins, InsuranceConfig.charset);
				int eventType = xmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tagName;
					switch (eventType) {
					case XmlPullParser.START_TAG:
					
						tagName = xmlPullParser.getName();
						if (tagName.equalsIgnoreCase("InsuRange")) {
							// An "InsuRange" start tag discards the entries collected so far, so
							// only entries after the last such tag are kept.
							res = new ArrayList();
						} else if (tagName.equalsIgnoreCase("Range")) {
							range = new InsuranceRange();
						} else {
							// RangeItem or Amount tags outside a Range are skipped, because range
							// is null there.
							if (range != null) {
								if (tagName.equalsIgnoreCase("RangeItem")) {
									range.setRangeItem(xmlPullParser.nextText());
								} else if (tagName.equalsIgnoreCase("Amount")) {
									range.setAmount(xmlPullParser.nextText());
								}
							}
						}
						
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equalsIgnoreCase("Range")) {
							// A Range end tag always adds the entry, even if neither child
							// appeared, in which case both fields stay null. Setting range back to
							// null keeps stray child tags after it from changing the entry already
							// added.
							res.add(range);
							range = null;
						} else if (xmlPullParser.getName().equalsIgnoreCase("InsuRange")) {
							ins.close();
							return res;
						} 
						break;
					}
					eventType = xmlPullParser.next();
				}
				ins.close();
			} catch (XmlPullParserException e) {
				// Each catch logs the error and the input in the same way, then falls through to
				// return whatever list was built so far.
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			} catch (UnsupportedEncodingException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			} catch (IOException e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			}
		}
		
		// Null only when the input was empty.
		return res;
		
	}
	
	/**
	 * 获取保险范围
	 */
	public String getRangeItem() {
		return rangeItem;
	}
	
	/**
	 * 设置保险范围
	 */
	public void setRangeItem(String rangeItem) {
		this.rangeItem = rangeItem;
	}
	
	/**
	 * 获取保险金额
	 */
	public String getAmount() {
		return amount;
	}
	
	/**
	 * 设置保险金额
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	
}
