/*
 * Walks the XML once with a pull parser and copies three elements into a new AuthResponse. Nesting
 * is ignored, so a matching tag counts wherever it appears, and a repeated tag keeps its last
 * text.
 */
package com.zentezo.vending.auth;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the auth server's Trusted2AuthResp XML: ReturnCode, OrderID and AuthData. Throws on text
 * that is not XML.
 */
public class ResponseParser {

    public static AuthResponse parse(byte[] data, String charset) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The charset passed in decides how the bytes are decoded.
        parser.setInput(new ByteArrayInputStream(data), charset);
        AuthResponse response = new AuthResponse();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("ReturnCode".equals(name)) {
                    // nextText throws if the element holds child elements, and that exception
                    // propagates out of parse.
                    response.setCode(parser.nextText().trim());
                } else if ("OrderID".equals(name)) {
                    response.setOrderId(parser.nextText().trim());
                } else if ("AuthData".equals(name)) {
                    response.setAuthData(parser.nextText().trim());
                }
            }
            eventType = parser.next();
        }
        // Returned even when no element matched, with all fields null.
        return response;
    }
}
