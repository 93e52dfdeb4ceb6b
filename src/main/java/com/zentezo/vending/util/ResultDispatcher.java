/*
 * The status is logged before anything else, so it appears even when listener is null and no
 * callback runs.
 */
package com.zentezo.vending.util;

import com.zentezo.vending.base.CertMessage;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.PurchaseMessage;

/**
 * Gives the final status of a run to its listener: an order (a PurchaseMessage with a pay code)
 * finishes with onBillingFinish, anything else (the licence and certificate check) with
 * onInitFinish.
 */
public class ResultDispatcher {

	public static void dispatch(StatusCode status, Object data,
			CertMessage message, OnPurchaseListener listener) {
		SdkLog.log(0, "ResultDispatcher", "result: " + status);
		if (listener == null) {
			return;
		}
		// A PurchaseMessage with a null pay code also goes to onInitFinish, and data is dropped on
		// that branch.
		if (message instanceof PurchaseMessage
				&& ((PurchaseMessage) message).getPayCode() != null) {
			listener.onBillingFinish(status, data);
		} else {
			listener.onInitFinish(status);
		}
	}
}
