/*
 * Holds an insurance order together with the authorization status returned for it; both are set at
 * construction and only read afterwards.
 */
package com.android.ebaoxian.insurance.result;

import com.android.ebaoxian.insurance.product.InsureOrder;

import java.io.Serializable;

import mm.vending.OnPurchaseListener.StatusCode;

public class AuthResult implements Serializable {
    private InsureOrder request;
    private StatusCode status;

    public AuthResult(InsureOrder request, StatusCode status) {
        this.request = request;
        this.status = status;
    }

    /**
     * 返回请求
     *
     * @return 请求内容
     */
    public InsureOrder getRequest() {
        return request;
    }

    /**
     * 返回鉴权状态
     */
    public StatusCode getStatus() {
        return status;
    }
}
