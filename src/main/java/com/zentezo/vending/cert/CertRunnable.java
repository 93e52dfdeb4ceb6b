/*
 * Background body for CertManager.applyCertAsync: it applies for a certificate, turns any
 * exception into CERT_EXCEPTION, sets CertManager.ready, reports the status through
 * ResultDispatcher, and then keeps the thread alive in its own message loop.
 */
package com.zentezo.vending.cert;

import android.os.Looper;

import com.zentezo.vending.base.CertMessage;
import com.zentezo.vending.util.ResultDispatcher;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

public class CertRunnable implements Runnable {
	private StatusCode status = StatusCode.CERT_SUCCEED;
	private OnPurchaseListener listener;
	private CertMessage payload;
	private CertManager manager;

	public CertRunnable(CertManager manager, OnPurchaseListener listener,
			CertMessage payload) {
		this.manager = manager;
		this.listener = listener;
		this.payload = payload;
	}


	@Override
	public void run() {
		try {

			Looper.prepare();
			status = manager.applyCert();// 申请证书
		} catch (Exception e) {
			status = StatusCode.CERT_EXCEPTION;
		}
		manager.ready = true;
		ResultDispatcher.dispatch(status, null, payload, listener);

		Looper.loop();
	}
}
