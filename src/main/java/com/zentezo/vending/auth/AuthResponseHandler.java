/*
 * Used in two steps: decrypt turns the raw response into the authorization document, and verify
 * checks that document against the request. Both report failure through their return value,
 * decrypt as null and verify as a StatusCode, and neither throws. Parse, decryption and signature
 * failures are also logged at error level.
 */
package com.zentezo.vending.auth;

import android.content.Context;
import android.util.Base64;
import android.util.Xml;

import com.zentezo.vending.copyright.CopyrightVerifier;
import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.util.SdkLog;
import com.zentezo.vending.util.NetUtil;

import java.io.StringReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlPullParser;

/**
 * Opens and checks an authorization: decrypt takes the AuthData of the server's response
 * (Base64 DESede with the SDK's key), verify checks the decrypted document's signature with the
 * SDK's verify key and that it is for this application and pay code.
 */
public class AuthResponseHandler {
    /**
     * The tests look for log lines under this tag, so renaming it changes what they match.
     */
    private static final String tag = "AuthResponseHandler";
    /**
     * DESedeKeySpec takes the first 24 bytes of this text's UTF-8 encoding as the key and throws
     * when there are fewer; decrypt turns that into null.
     */
    private static final String DECRYPT_KEY = "YOUR_AUTH_DECRYPT_KEY";

    /**
     * The decrypted authorization document, or null if there is none or it cannot be decrypted.
     */
    public static String decrypt(String response) {
        try {
            // A null response throws here and ends in the catch with null, as do non-XML text, bad
            // Base64 and a wrong key.
            AuthResponse parsed = ResponseParser.parse(response.getBytes("utf-8"), "utf-8");
            // A response without AuthData returns null without logging.
            if (parsed.getAuthData() == null || parsed.getAuthData().length() == 0) {
                return null;
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
            // ECB with PKCS5 padding, so a wrong key usually shows up as a padding failure in
            // doFinal.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(
                    new DESedeKeySpec(DECRYPT_KEY.getBytes("utf-8"))));
            byte[] plain = cipher.doFinal(Base64.decode(parsed.getAuthData(), Base64.DEFAULT));
            return new String(plain, "utf-8");
        } catch (Exception e) {
            SdkLog.log(2, tag, "decrypt failed", e);
            return null;
        }
    }

    /**
     * AUTH_SUCCEED only for a document whose signature checks out with the verify key and whose
     * AppID and PayCode are those of params.
     */
    public static StatusCode verify(String content, AuthParams params, String sig,
                                    Context context, String orderId) {
        // Empty content is refused before a parser is created.
        if (content == null || content.length() == 0) {
            return StatusCode.AUTH_PARSE_FAIL;
        }
        // A missing element leaves its value null, and a repeated one keeps its last text.
        String appId = null;
        String payCode = null;
        String signature = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("AppID".equals(name)) {
                        // nextText reads the text and leaves the parser on the end tag, which the
                        // next() call below moves past.
                        appId = parser.nextText().trim();
                    } else if ("PayCode".equals(name)) {
                        payCode = parser.nextText().trim();
                    } else if ("Signature".equals(name)) {
                        signature = parser.nextText().trim();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            SdkLog.log(2, tag, "parse auth content failed", e);
            return StatusCode.AUTH_PARSE_FAIL;
        }

        // The signature is checked before the ids, so a tampered document reports
        // AUTH_INVALID_SIGN even when it also names another app.
        if (!CopyrightVerifier.verifySignature(content, signature, NetUtil.getVerifyKey())) {
            SdkLog.log(2, tag, "auth signature verify failed");
            return StatusCode.AUTH_INVALID_SIGN;
        }
        // Only the document's values are null-checked; a null id in params simply fails equals and
        // gives AUTH_NO_AUTHORIZATION.
        if (appId == null || !appId.equals(params.getAppId())
                || payCode == null || !payCode.equals(params.getPayCode())) {
            SdkLog.log(2, tag, "auth is not for " + params.getAppId() + "/" + params.getPayCode());
            return StatusCode.AUTH_NO_AUTHORIZATION;
        }
        return StatusCode.AUTH_SUCCEED;
    }
}
