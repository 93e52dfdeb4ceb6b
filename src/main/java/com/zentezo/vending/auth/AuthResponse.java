/*
 * Plain holder that ResponseParser fills and AuthResponseHandler.decrypt reads; each field stays
 * null when its element is missing from the response.
 */
package com.zentezo.vending.auth;

import com.zentezo.vending.core.AuthStore;

/**
 * The auth server's answer: its result code (numeric text), the order id and the encrypted
 * authorization data.
 */
public class AuthResponse implements AuthStore {
    /**
     * Kept as trimmed text such as "0" or "17" and never converted to a number here.
     */
    private String code;
    private String orderId;
    private String authData;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAuthData() {
        return authData;
    }

    public void setAuthData(String authData) {
        this.authData = authData;
    }
}
