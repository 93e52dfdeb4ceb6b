/*
 * Value holder with no setters that carries one payment attempt from AlipayPayManager's worker
 * thread to the handler: the order paid for and the client's raw result string.
 */
package com.android.ebaoxian.insurance.crypto;

import com.android.ebaoxian.insurance.product.InsureOrder;

/**
 * An Alipay payment's outcome: the order it was for and the client's raw result,
 * resultStatus={...};memo={...};result={...}.
 */
public class AlipayParams {
	private InsureOrder order;
	private String result;

	public AlipayParams(InsureOrder order, String result) {
		this.order = order;
		this.result = result;
	}

	public InsureOrder getOrder() {
		return order;
	}

	public String getResult() {
		return result;
	}
}
