/*
 * Parses an XML reply string into a result code and its description. parseResult walks pull-parser
 * events. A "result" start tag creates the object, and "resultcode" and "resultdesc" tags inside
 * it fill the fields through nextText. The closing "result" tag returns at once. Tag names are
 * matched ignoring case, and an exception is logged together with the input text.
 */
package com.android.ebaoxian.insurance.product;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 返回结果
 */
public class ApiResult {

	private String resultCode;//返回码
	private String resultDesc;//返回码描述
	
	public static ApiResult parseResult(String str) {
		
		ApiResult res = null;
		// Input that StringUtils.isEmpty rejects is not parsed, and null is returned.
		if (!StringUtils.isEmpty(str)) {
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
						if (tagName.equalsIgnoreCase("result")) {
							res = new ApiResult();
						} else {
							// Child tags seen before any "result" start tag are skipped, because
							// res is still null.
							if (res != null) {
								if (tagName.equalsIgnoreCase("resultcode")) {
									res.setResultCode(xmlPullParser.nextText());
								} else if (tagName.equalsIgnoreCase("resultdesc")) {
									res.setResultDesc(xmlPullParser.nextText());
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (xmlPullParser.getName().equalsIgnoreCase("result")) {
							ins.close();
							// Parsing stops at the first closing "result" tag, so content after it
							// is never read; a second "result" start tag before that point would
							// replace the object built so far.
							return res;
						}
						break;
					}
					eventType = xmlPullParser.next();
				}
				ins.close();
			} catch (Exception e) {
				InsuranceUtils.logError("Insurance", e);
				InsuranceUtils.logDebug("Insurance", str);
			}
		}
		// Reached on empty input, after an exception, or when the document ends without a closing
		// "result" tag; res may then be null or only partly filled.
		return res;
		
	}
	
	/**
	 * 获取返回码
	 */
	public String getResultCode() {
		return resultCode;
	}
	
	/**
	 * 设置返回码
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
	
	/**
	 * 获取返回码描述
	 */
	public String getResultDesc() {
		return resultDesc;
	}
	
	/**
	 * 设置返回码描述
	 */
	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
	
}
