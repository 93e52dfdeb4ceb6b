/*
 * Copies only AppID and Signature in a single pass over the XML, wherever in the tree they appear.
 */
package com.zentezo.vending.copyright;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a copyright document, &lt;Copyright&gt;&lt;AppID&gt;...&lt;/AppID&gt;...
 * &lt;Signature&gt;...&lt;/Signature&gt;&lt;/Copyright&gt;. Gives null when it names no
 * application; throws on text that is not XML.
 */
public class CopyrightParser {

	public static CopyrightResult parse(byte[] data, String charset)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), charset);
		CopyrightResult result = new CopyrightResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("AppID".equals(name)) {
					// Trimmed here, so an AppID of only spaces becomes empty and makes parse
					// return null.
					result.setAppId(parser.nextText().trim());
				} else if ("Signature".equals(name)) {
					result.setSignature(parser.nextText().trim());
				}
			}
			eventType = parser.next();
		}
		if (result.getAppId() == null || result.getAppId().length() == 0) {
			return null;
		}
		return result;
	}
}
