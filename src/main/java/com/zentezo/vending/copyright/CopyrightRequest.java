/*
 * Reuses AuthParams for its fields and adds only serialization. The device ids come from the
 * inherited setters and are written as empty elements if they were never set.
 */
package com.zentezo.vending.copyright;

import com.zentezo.vending.core.AuthParams;

/**
 * The request for an application's copyright (licence) document; toString is the XML body sent to
 * the licence server.
 */
public class CopyrightRequest extends AuthParams {

	public CopyrightRequest(String appId, String appKey) {
		setAppId(appId);
		// The app key is kept in the inherited sign key field.
		setSignKey(appKey);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		sb.append("<CopyrightReq>");
		appendTag(sb, "MsgType", "CopyrightReq");
		appendTag(sb, "Version", "1.0.0");
		appendTag(sb, "AppID", getAppId());
		appendTag(sb, "imsi", getImsi());
		appendTag(sb, "imei", getImei());
		sb.append("</CopyrightReq>");
		return sb.toString();
	}

	private static void appendTag(StringBuilder sb, String name, String value) {
		sb.append("<").append(name).append(">");
		if (value != null) {
			// & is replaced first so that the & of a later &lt; is not escaped a second time:
			// "a<b" becomes "a&lt;b", not "a&amp;lt;b".
			sb.append(value.replace("&", "&amp;").replace("<", "&lt;")
					.replace(">", "&gt;"));
		}
		sb.append("</").append(name).append(">");
	}
}
