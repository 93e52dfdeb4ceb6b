/*
 * Answers authorization from rows of a local "auth" table instead of the network. saveAuth stores
 * one row per appid, paycode and imsi, deleting any earlier row for that triple first.
 * queryContent and queryOrderId read back the row whose notAfter is later than the current time in
 * milliseconds. authorize combines them and hands the stored content to
 * AuthResponseHandler.verify. Each database call is bracketed by openDatabase and closeDatabase
 * from BaseCache, and status and store persist between calls on the same instance.
 */
package com.zentezo.vending.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;
import com.zentezo.vending.core.Authorizer;
import com.zentezo.vending.database.BaseCache;

import java.util.Calendar;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * <p>
 * 根据数据库所缓存的信息，判断用户是否具有权限操作特定的业务
 */
public class AuthCache extends BaseCache implements Authorizer {
    private final String tag = "AuthCache";

    /**
     * Starts as AUTH_SUCCEED and is not reset by authorize, so it keeps the value from the last
     * query or verification that set it.
     */
    private StatusCode status = StatusCode.AUTH_SUCCEED;

    private AuthResponse store;

    private Context context;

    public AuthCache(Context context) {
        super(context);
        this.context = context;
        store = new AuthResponse();
    }

    /**
     * Runs two separate queries for the same unexpired row, one for content and one for orderId.
     * When no row exists, status becomes AUTH_NOT_FOUND and false is returned. Otherwise status is
     * whatever verify reports, and only AUTH_SUCCEED records the order id in store.
     */
    @Override
    public Boolean authorize(AuthParams params, String userSig) {
        String content = queryContent(params);
        String orderId = queryOrderId(params);
        if (content != null) {
            status = AuthResponseHandler.verify(content, params, userSig, context, orderId);
            if (status.equals(StatusCode.AUTH_SUCCEED)) {
                store.setOrderId(orderId);
                return true;
            }
        }

        return false;
    }

    // 按当前时间查询未过期的订单号
    public String queryOrderId(AuthParams params) {
        // Stays null when no unexpired row matches; when several rows match, the first one the
        // cursor yields is used.
        String orderId = null;
        openDatabase();
        String time = String.valueOf(Calendar.getInstance()
                .getTimeInMillis());
        Cursor cursor = database.query("auth",
                new String[]{"orderId"},
                "appid=? and paycode=? and imsi=? and notAfter>?",
                new String[]{params.getAppId(), params.getPayCode(),
                        params.getImsi(), time}, null, null, null);

        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            closeDatabase();
            status = StatusCode.AUTH_NOT_FOUND;
        } else {
            orderId = cursor
                    .getString(cursor
                            .getColumnIndex("orderId"));
            cursor.close();
            closeDatabase();
        }

        return orderId;
    }

    @Override
    public StatusCode getStatus() {
        return status;
    }

    public void deleteAuth(String appID, String payCode, String IMSI) {
        openDatabase();
        database.delete("auth",
                "appID = ? and paycode = ? and imsi = ?",
                new String[]{appID, payCode, IMSI});
        closeDatabase();
    }

    /**
     * 保存鉴权结果
     */
    public void saveAuth(String appID, String payCode,
                         String authData, long notBefore, long notAfter, String orderId,
                         String IMSI) {
        ContentValues values = new ContentValues();
        values.put("imsi", IMSI);
        values.put("appid", appID);
        values.put("paycode", payCode);
        values.put("notBefore", notBefore);
        values.put("notAfter", notAfter);
        values.put("orderId", orderId);
        values.put("content", authData);
        openDatabase();
        // Deleting before inserting keeps at most one row per appid, paycode and imsi among the
        // rows written here, so a renewed authorization replaces the old one.
        database.delete("auth",
                "appID = ? and paycode = ? and imsi = ?",
                new String[]{appID, payCode, IMSI});

        database.insert("auth", null, values);
        closeDatabase();
    }

    @Override
    public AuthStore getStore() {
        return store;
    }

    /**
     * Uses the same filter as queryOrderId but returns the content column; the filter needs all
     * three AuthParams values and compares notAfter against the current time in milliseconds.
     */
    @Override
    public String queryContent(AuthParams params) {
        String content = null;
        openDatabase();
        String time = String.valueOf(Calendar.getInstance()
                .getTimeInMillis());
        Cursor cursor = database.query("auth",
                new String[]{"content"},
                "appid=? and paycode=? and imsi=? and notAfter>?",
                new String[]{params.getAppId(), params.getPayCode(),
                        params.getImsi(), time}, null, null, null);

        cursor.moveToFirst();
        if (cursor.getCount() == 0) {
            cursor.close();
            closeDatabase();
            status = StatusCode.AUTH_NOT_FOUND;
        } else {
            content = cursor
                    .getString(cursor
                            .getColumnIndex("content"));
            cursor.close();
            closeDatabase();
        }
        return content;
    }
}
