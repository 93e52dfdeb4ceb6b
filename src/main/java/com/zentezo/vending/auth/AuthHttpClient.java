/*
 * Obtains authorization from a remote server over HTTP POST. queryContent builds a signed XML
 * request from the AuthRequest passed in, tries the POST up to three times, and parses a
 * successful body into an AuthResponse kept in parsedResponse. authorize calls it first and then
 * reads the numeric code from that parsed response. Code 0 leads to decrypting the raw body and
 * checking it with AuthResponseHandler.verify; any other code is mapped to a StatusCode. Both
 * methods write the shared status field that getStatus returns, and getStore exposes the last
 * parsed response.
 */
package com.zentezo.vending.auth;

import android.content.Context;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;
import com.zentezo.vending.core.Authorizer;
import com.zentezo.vending.util.SdkLog;
import com.zentezo.vending.util.NetUtil;
import com.ccit.wlan.MMClientSDK_ForPad;
import com.ccit.wlan.SignView;
import com.ccit.wlan.phone.MMClientSDK_ForPhone;

import java.io.UnsupportedEncodingException;

import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class AuthHttpClient implements Authorizer {
    /**
     * Set to AUTH_SUCCEED in the constructor, then overwritten by every failure path in
     * queryContent and by both branches of authorize.
     */
    private StatusCode status;
    /**
     * Written only after a response has been parsed, so getStore returns null until then; a later
     * failed query keeps the previous response.
     */
    private AuthResponse parsedResponse;
    private Context context;

    public AuthHttpClient(Context context) {
        status = StatusCode.AUTH_SUCCEED;
        this.context = context;
    }

    @Override
    public Boolean authorize(AuthParams params, String sig) {

        Boolean isAuth = false;
        String response = queryContent(params);
        // A null return from queryContent means it has already set status for the failure, so
        // authorize just reports false.
        if (response == null || response.length() == 0) {
            return isAuth;
        }

        // parsedResponse is current here because queryContent assigns it on every non-null return.
        // The code text must be an integer, or parseInt throws NumberFormatException out of
        // authorize.
        int code = Integer.parseInt(parsedResponse.getCode());
        SdkLog.log(0, "AuthNetwork", "auth response : code = " + code);
        if (code == 0) {
            // Decryption works on the whole raw response string, not on the parsed fields, and an
            // empty result is treated as a parse failure.
            String decryptedData = AuthResponseHandler.decrypt(response);
            if (decryptedData == null || decryptedData.length() == 0) {
                status = StatusCode.AUTH_PARSE_FAIL;
                SdkLog.log(2, "AuthNetwork", "auth file is null,code="
                        + status);
                isAuth = false;
                return isAuth;
            }

            // 校验解密后的鉴权内容
            status = AuthResponseHandler.verify(decryptedData, params, sig, context,
                    parsedResponse.getOrderId());
            // status carries verify's own code, so a failed check reports its specific reason
            // rather than a generic failure.
            isAuth = status.equals(StatusCode.AUTH_SUCCEED) ? true : false;
        } else {
            // Each non-zero server code maps to a fixed StatusCode and leaves isAuth false. For
            // example, code 37 becomes AUTH_INVALID_ORDERCOUNT, and a code not listed, such as 7,
            // falls to AUTH_UNDEFINED_ERROR and is logged.
            if (code == 2)
                status = StatusCode.AUTH_NOT_FOUND;
            else if (code == 1)
                status = StatusCode.AUTH_FROZEN;
            else if (code == 4)
                status = StatusCode.AUTH_NOT_DOWNLOAD;
            else if (code == 3)
                status = StatusCode.AUTH_FORBIDDEN;
            else if (code == 5)
                status = StatusCode.AUTH_PAYCODE_ERROR;
            else if (code == 6)
                status = StatusCode.AUTH_NO_PICODE;
            else if (code == 37)
                status = StatusCode.AUTH_INVALID_ORDERCOUNT;
            else if (code == 11)
                status = StatusCode.AUTH_NO_AUTHORIZATION;
            else if (code == 12)
                status = StatusCode.AUTH_CSSP_BUSY;
            else if (code == 13)
                status = StatusCode.AUTH_OTHER_ERROR;
            else if (code == 14) {
                // For code 14, the device's security certificate is destroyed through the phone or
                // pad SDK before AUTH_INVALID_USER is reported. An exception here is only printed,
                // so the status is still set.
                try {
                    if (params.isPhone()) {
                        MMClientSDK_ForPhone.DestorySecCert(null);
                    } else {
                        MMClientSDK_ForPad.DestorySecCert(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                status = StatusCode.AUTH_INVALID_USER;
            } else if (code == 15)
                status = StatusCode.AUTH_INVALID_APP;
            else if (code == 16) {
                status = StatusCode.AUTH_LICENSE_ERROR;
            } else if (code == 17) {
                status = StatusCode.AUTH_INVALID_SIGN;
            } else if (code == 18) {
                status = StatusCode.AUTH_NO_ABILITY;
            } else if (code == 19) {
                status = StatusCode.AUTH_NO_APP;
            } else if (code == 100) {
                status = StatusCode.AUTH_TIME_LIMIT;
            } else if (code == 101) {
                status = StatusCode.AUTH_NO_BUSINESS;
            } else if (code == 99) {
                status = StatusCode.AUTH_FORBID_ORDER;
            } else if (code == 39) {
                status = StatusCode.AUTH_STATICMARK_DECRY_FAILED;
            } else if (code == 40) {
                status = StatusCode.AUTH_STATICMARK_VERIFY_FAILED;
            } else if (code == 41) {
                status = StatusCode.AUTH_NO_DYQUESTION;
            } else {
                status = StatusCode.AUTH_UNDEFINED_ERROR;
                isAuth = false;
                SdkLog.log(2, "AuthNetwork", "unknown error.code=" + code);
            }
        }
        return isAuth;
    }

    @Override
    public StatusCode getStatus() {
        return status;
    }

    @Override
    public AuthStore getStore() {
        return parsedResponse;
    }

    @Override
    public String queryContent(AuthParams authParam) {

        String response = null;

        HttpPost httpPost = null;

        Boolean hasResponse = false;
        // Without a client from NetUtil no request is attempted, and the failure is reported at
        // once as AUTH_NETWORK_FAIL.
        HttpClient httpClient = NetUtil.getHttpClient(context);
        if (httpClient != null) {
            String authUrl = NetUtil.getAuthUrl(context);
            SdkLog.log(0, "AuthNetwork", "Auth url-->: " + authUrl);
            httpPost = new HttpPost(authUrl);
        } else {
            status = StatusCode.AUTH_NETWORK_FAIL;
            return null;
        }

        // 尝试3次
        for (int i = 0; i < 3; i++) {

            // A new user signature is made on each of up to three attempts and stored on
            // authParam, because the request XML reads it through getSignView. A non-zero signing
            // result destroys the security certificate and ends the query at once with
            // AUTH_INVALID_SIDSIGN instead of retrying; on phones any exception here ends it the
            // same way.
            if (authParam.isPhone()) {
                try {
                    SignView userSignature = MMClientSDK_ForPhone.SIDSign(
                            authParam.getAppId(), null);

                    authParam.setSignView(userSignature);

                    if (userSignature.getResult() != 0) {
                        // 签名失败
                        status = StatusCode.AUTH_INVALID_SIDSIGN;
                        MMClientSDK_ForPhone.DestorySecCert(null);
                        SdkLog.log(2, "AuthNetwork",
                                "mobile failed to make sidSignature.code=" + status);
                        return null;
                    }
                } catch (Exception e) {
                    status = StatusCode.AUTH_INVALID_SIDSIGN;
                    return null;
                }
            } else {
                SignView userSignature = MMClientSDK_ForPad.sidSign_PAD(
                        authParam.getAppId(), null, null, null);

                if (userSignature.getResult() != 0) {
                    // 签名失败
                    try {
                        MMClientSDK_ForPad.DestorySecCert(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    status = StatusCode.AUTH_INVALID_SIDSIGN;
                    SdkLog.log(2, "AuthNetwork",
                            "pad failed to make sidSignature.code=" + status);

                    return null;
                }
                authParam.setSignView(userSignature);
            }
            // 准备请求
            StringEntity stringEntity = null;
            String request;
            try {
                // authParam must actually be an AuthRequest, because its toString produces the XML
                // body. A null body means toString recorded its own status, which is copied here.
                request = ((AuthRequest) authParam).toString();
                if (request == null) {
                    status = ((AuthRequest) authParam).getStatus();
                    SdkLog.log(2, "AuthNetwork",
                            "failed to make auth request,auth request is null.code="
                                    + status);
                    return null;
                }

                stringEntity = new StringEntity(request);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                status = StatusCode.AUTH_SDK_ERROR;
                return null;
            } catch (Exception e1) {
                status = ((AuthRequest) authParam).getStatus();
                SdkLog.log(2, "AuthNetwork",
                        "failed to make auth request.code=" + status, e1);
                return null;
            }
            // 1.http请求过程
            SdkLog.log(0, "AuthNetwork", request);
            // The same HttpPost is reused across attempts, with its entity replaced each time.
            httpPost.setEntity(stringEntity);
            HttpResponse httpResponse = null;
            try {
                long start = System.currentTimeMillis();
                httpResponse = httpClient.execute(httpPost);
                SdkLog.log(0, "AuthNetwork", "Auth Req/Resp Time: "
                        + (System.currentTimeMillis() - start));
                int httpStatusCode = httpResponse.getStatusLine()
                        .getStatusCode();
                // Only HTTP 200 stops the loop. Another status code or an exception from execute
                // falls through to the next attempt, and after the third the loop ends with
                // hasResponse still false.
                if (httpStatusCode == HttpStatus.SC_OK) {
                    response = EntityUtils.toString(httpResponse.getEntity(),
                            "utf-8");
                    SdkLog.log(0, "AuthNetwork", "response:" + response);
                    hasResponse = true;
                    break;
                }
            } catch (Exception e) {
                SdkLog.log(2, "AuthNetwork", "network failed", e);
            }
        }

        // 2.处理http请求结果
        if (!hasResponse) {
            status = StatusCode.AUTH_NETWORK_FAIL;
            SdkLog.log(2, "AuthNetwork",
                    "http response status code is " + status);
            return null;
        }

        if (response == null) {
            status = StatusCode.AUTH_NETWORK_FAIL;
            SdkLog.log(2, "AuthNetwork",
                    "cannot read authorization response,code=" + status);
            return null;
        }
        try {
            // A body that ResponseParser cannot parse gives AUTH_PARSE_FAIL. On success the raw
            // string is returned, because authorize decrypts that text while reading the code from
            // the parsed object.
            parsedResponse = ResponseParser.parse(response.getBytes(),
                    "utf-8");
            return response;
        } catch (Exception e) {
            status = StatusCode.AUTH_PARSE_FAIL;
            SdkLog.log(2, "AuthNetwork",
                    "authHandler parse auth failed. code=" + status, e);
            return null;
        }
    }

}
