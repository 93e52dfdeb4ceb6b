/*
 * Carries the parameters of one authorization request and renders them as the XML body that
 * AuthHttpClient posts. toString writes the Trusted2AuthReq document and computes a single
 * seconds-based timestamp that feeds the Timestamp element, the signature from computeSignature
 * and the static mark. On failure it returns null and leaves a reason in status. The program id
 * and the sign view inherited from AuthParams must be set before toString is called; channel,
 * picture size and subscription count fall back to their defaults.
 */
package com.zentezo.vending.auth;

import android.util.Xml;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.fingerprint.StaticMark;
import com.zentezo.vending.util.SdkLog;

import java.io.StringWriter;
import java.util.Calendar;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlSerializer;

public class AuthRequest extends AuthParams {

    private final String tag = "AuthRequest";

    private String programId;

    /**
     * Stays null unless toString fails, in which case it holds AUTH_STATICMARK_FIALED or
     * XML_EXCPTION_ERROR for the caller to read through getStatus.
     */
    private StatusCode status;

    // 图片尺寸
    private String pictureSize = "320";

    // 包月次数
    private String subscriptionCount = "1";

    // 渠道ID
    private String channelId = "0";

    /**
     * Signs the text appId&programId&signKey&callTime&channelId with IdentifyApp.sign, turns the
     * signature bytes into uppercase hex, and Base64-encodes the bytes of that hex string. Returns
     * null if signing produced nothing.
     */
    private String computeSignature(String callTime) {
        StringBuilder plainText = new StringBuilder(getAppId());
        plainText.append("&").append(programId)
                .append("&").append(getSignKey())
                .append("&").append(callTime).append("&").append(channelId);

        SdkLog.log(0, tag, "plain text: " + plainText.toString());

        byte[] result = IdentifyApp.sign(plainText.toString());
        if (result != null) {
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < result.length; i++) {
                // Java bytes are signed, so adding 256 maps them into 0..255, and values below 16
                // get a leading zero to keep two hex digits per byte. For example, byte -1 becomes
                // 255 and "ff", and byte 10 becomes "0a", giving "FF0A" after uppercasing.
                int value = result[i];
                if (value < 0)
                    value = 256 + value;
                if (value < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(value));
            }
            byte[] hexBytes = sb.toString().toUpperCase().getBytes();
            return IdentifyApp.base64encode(hexBytes);
        }

        SdkLog.log(2, tag, "create signature failed.");

        return null;
    }

    public StatusCode getStatus() {
        return status;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * 包月次数
     */
    public void setSubscriptionCount(String size) {
        subscriptionCount = size;
    }

    /**
     * 图片规格
     */
    public void setPictureSize(String size) {
        pictureSize = size;
    }

    /*
     * 作品ID
     */
    public void setProgramId(String id) {
        programId = id;
    }

    @Override
    public String toString() {
        // Any exception while writing sets XML_EXCPTION_ERROR and returns null, so callers must
        // check for null before using the string.
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag("", "Trusted2AuthReq");

            xmlSerializer.startTag("", "MsgType");
            xmlSerializer.text("Trusted2AuthReq"); // 直接传递
            xmlSerializer.endTag("", "MsgType");

            xmlSerializer.startTag("", "Version");
            xmlSerializer.text("1.0.0");
            xmlSerializer.endTag("", "Version");

            xmlSerializer.startTag("", "SessionID");
            xmlSerializer.text("0"); // 直接传递字段
            xmlSerializer.endTag("", "SessionID");

            xmlSerializer.startTag("", "osid");
            xmlSerializer.text("1");
            xmlSerializer.endTag("", "osid");

            xmlSerializer.startTag("", "PayCode");
            xmlSerializer.text(getPayCode());
            xmlSerializer.endTag("", "PayCode");

            xmlSerializer.startTag("", "AppID");
            xmlSerializer.text(getAppId());
            xmlSerializer.endTag("", "AppID");

            xmlSerializer.startTag("", "ProgramId");
            xmlSerializer.text(programId);
            xmlSerializer.endTag("", "ProgramId");

            xmlSerializer.startTag("", "Timestamp");
            // Computed once, in whole seconds, and reused for the signature and the static mark so
            // all three carry the same value; for instance, 5500 milliseconds becomes "5".
            String callTime = String.valueOf(Calendar.getInstance()
                    .getTimeInMillis() / 1000L);
            xmlSerializer.text(callTime);
            xmlSerializer.endTag("", "Timestamp");

            xmlSerializer.startTag("", "Signature");
            xmlSerializer
                    .text(computeSignature(callTime));
            xmlSerializer.endTag("", "Signature");

            xmlSerializer.startTag("", "PictureSize");
            xmlSerializer.text(pictureSize);
            xmlSerializer.endTag("", "PictureSize");

            xmlSerializer.startTag("", "SubsNumb");
            xmlSerializer.text(subscriptionCount);
            xmlSerializer.endTag("", "SubsNumb");

            xmlSerializer.startTag("", "StaticMark");
            String staticMark = StaticMark.create(callTime);
            // StaticMark reports failure through a separate error code rather than its return
            // value, so the check follows create directly. A non-zero code abandons the
            // half-written XML and returns null.
            if (StaticMark.getErrorCode() != 0) {
                status = StatusCode.AUTH_STATICMARK_FIALED;
                SdkLog.log(2, tag, "create static mark failed.code="
                        + status);
                return null;
            }
            SdkLog.log(-1, tag, "Static Mark->" + staticMark);
            xmlSerializer.text(staticMark); // 直接传递
            xmlSerializer.endTag("", "StaticMark");

            xmlSerializer.startTag("", "programHash");
            xmlSerializer.text("");
            xmlSerializer.endTag("", "programHash");

            xmlSerializer.startTag("", "imsi");
            xmlSerializer.text(getImsi());
            xmlSerializer.endTag("", "imsi");

            xmlSerializer.startTag("", "imei");
            xmlSerializer.text(getImei());
            xmlSerializer.endTag("", "imei");

            xmlSerializer.startTag("", "ChannelID");
            xmlSerializer.text(getChannelId());
            xmlSerializer.endTag("", "ChannelID");

            xmlSerializer.startTag("", "sidSignature");
            // getSignView must return a sign view by this point; AuthHttpClient sets it just
            // before calling toString.
            xmlSerializer.text(getSignView().getUserSignature());
            xmlSerializer.endTag("", "sidSignature");

            xmlSerializer.endTag("", "Trusted2AuthReq");
            xmlSerializer.endDocument();

        } catch (Exception e) {
            SdkLog.log(2, tag, "create AuthRequest xml file failed!!", e);
            status = StatusCode.XML_EXCPTION_ERROR;
            return null;
        }

        // The writer holds a complete document only after endDocument, so the string is read after
        // the try block.
        return writer.toString();
    }
}
