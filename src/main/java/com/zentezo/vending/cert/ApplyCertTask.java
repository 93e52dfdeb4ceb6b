package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.zentezo.vending.base.CertMessage;
import com.zentezo.vending.copyright.CopyrightFactory;
import com.zentezo.vending.copyright.CopyrightRequest;
import com.zentezo.vending.copyright.CopyrightResult;
import com.zentezo.vending.util.ResultDispatcher;

import mm.vending.OnPurchaseListener;
import mm.vending.PurchaseMessage;

public class ApplyCertTask extends Thread {
	private final String tag = "ApplyCertTask";
	private Context context;
	private String appId;
	private String appKey;
	private OnPurchaseListener listener;
	private Message message;
	private CertMessage payload;
	private CertManager manager;
	/**
	 * Shared across all tasks in the process, and tested and set under the class lock.
	 */
	public static Boolean running = false;

	public ApplyCertTask(Message message) {
		this.message = message;
		this.payload = (CertMessage) message.obj;
		loadParams(payload);
	}

	private void loadParams(CertMessage payload) {
		this.appKey = payload.getAppKey();
		this.appId = payload.getAppId();
		this.context = payload.getContext();
		this.listener = payload.getListener();
		manager = new CertManager(this.context, this.appId, this.listener,
				this.message);
	}

	public void run() {
		super.run();
		// Prepared here because the certificate checks call Looper.loop() on this thread after
		// sending the message.
		Looper.prepare();
		// 确保一个应用内同一时刻只有一个Runnable在运行
		synchronized (ApplyCertTask.class) {
			if (running) {
				ResultDispatcher.dispatch(
						OnPurchaseListener.StatusCode.AUTH_FORBID_CHECK_CERT,
						null, payload, listener);
				running = false;
				return;
			} else {
				running = true;
			}
		}
		// 正版校验
		CopyrightFactory cpFactory = new CopyrightFactory(context);
		CopyrightRequest request = new CopyrightRequest(appId, appKey);
		request.setImsi(payload.getImsi());
		request.setImei(payload.getImei());
		CopyrightResult copy = cpFactory.fetchCopyright(request, listener);
		if (copy == null || !cpFactory.isCopyrightValid()) {
			running = false;
			ResultDispatcher.dispatch(cpFactory.getStatus(), null, payload, listener);
			return;
		}
		if (payload instanceof PurchaseMessage) {
			((PurchaseMessage) payload).setCopyright(copy);
			message.obj = payload;
		}
		if (payload.isPhone()) {
			manager.verifyPhoneCert();
			running = false;
		} else {
			if (message.obj == null)
				message.obj = payload;
			manager.verifyPadCert();
		}
	}
}
