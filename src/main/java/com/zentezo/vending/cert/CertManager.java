/*
 * Wraps certificate checks for phone and pad devices. applyCert requests a certificate through the
 * phone client SDK, going through an HTTP proxy on port 80 when NetUtil reports a proxy host, and
 * maps the SDK's numeric result to a StatusCode. verifyPhoneCert checks the existing certificate
 * first and applies for one only if that check fails, while verifyPadCert only checks. Both report
 * a pass by setting arg1 on the shared Message, sending it to its target, and then entering
 * Looper.loop() on the calling thread, which must already have called Looper.prepare().
 */
package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.zentezo.vending.base.CertMessage;
import com.zentezo.vending.util.SdkLog;
import com.zentezo.vending.util.NetUtil;
import com.zentezo.vending.util.ResultDispatcher;
import com.ccit.wlan.MMClientSDK_ForPad;
import com.ccit.wlan.phone.MMClientSDK_ForPhone;

import mm.vending.OnPurchaseListener;

import org.apache.http.HttpHost;

public class CertManager {
	private Context context;
	private String appId;
	private OnPurchaseListener listener;
	public static Boolean ready = true;
	private Message message;

	public CertManager(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public CertManager(Context context, String appId,
			OnPurchaseListener listener, Message message) {
		this.context = context;
		this.appId = appId;
		this.listener = listener;
		this.message = message;
	}

	/**
	 * 申请数字证书
	 */
	public OnPurchaseListener.StatusCode applyCert() {
		OnPurchaseListener.StatusCode returncode = OnPurchaseListener.StatusCode.CERT_SUCCEED;

		String proxyHost = NetUtil.getProxyHost(context);
		HttpHost proxy = null;
		if (null != proxyHost)
			proxy = new HttpHost(proxyHost, 80, "http");

		SdkLog.log(0, "CertManager", "ip=" + NetUtil.getIp() + ",port=" + NetUtil.getPort() + ",appid="+this.appId);
		
		int result_code = MMClientSDK_ForPhone.SIDSign(appId, proxy).getResult();

		SdkLog.log(0, "CertManager", "SidSignature result--〉" + result_code);

		// Any non-zero result is a failure: for example, 6 becomes CERT_NETWORK_FAIL, while 1, or
		// any value above 7, falls to CERT_ORTHER_ERR.
		if (result_code != 0) {
			SdkLog.log(1, "CertManager", "applyforCert failure: "
					+ result_code);
			switch (result_code) {
			case 2:
				returncode = OnPurchaseListener.StatusCode.CETRT_SID_ERR;
				break;
			case 3:
				returncode = OnPurchaseListener.StatusCode.CERT_PKI_ERR;
				break;
			case 4:
				returncode = OnPurchaseListener.StatusCode.CERT_PUBKEY_ERR;
				break;
			case 5:
				returncode = OnPurchaseListener.StatusCode.CERT_IMSI_ERR;
				break;
			case 6:
				returncode = OnPurchaseListener.StatusCode.CERT_NETWORK_FAIL;
				break;
			case 7:
				returncode = OnPurchaseListener.StatusCode.CERT_SMS_ERR;
				break;
			default:
				returncode = OnPurchaseListener.StatusCode.CERT_ORTHER_ERR;
			}
		}
		return returncode;
	}

	/**
	 * 申请数字证书（异步）
	 */
	public void applyCertAsync(final OnPurchaseListener listener,
			final CertMessage payload) {
		new Thread(new CertRunnable(this, listener, payload)).start();
	}

	/**
	 * 验证手机证书
	 */
	public void verifyPhoneCert() {

		boolean succeed = MMClientSDK_ForPhone.checkSecCert() == 0 ? true
				: false;

		if (succeed) {
			message.arg1 = 2000;
			message.sendToTarget();
			// Looper.loop() blocks this thread processing messages until the looper quits, so
			// nothing after it runs before then.
			Looper.loop();
		} else {
			try {
				listener.onBeforeApplyCert();
				OnPurchaseListener.StatusCode statusCode = applyCert();
				if (statusCode.equals(OnPurchaseListener.StatusCode.CERT_SUCCEED)) {
					listener.onAfterApplyCert();
					message.arg1 = 2000;
					message.sendToTarget();
					Looper.loop();
				} else {
					// message.obj still holds the CertMessage the task was built from, so the
					// listener gets the original payload.
					ResultDispatcher.dispatch(statusCode, null, (CertMessage) message.obj, listener);
				}
			} catch (Exception e) {
				SdkLog.log(2, "CertManager", "", e);
				ResultDispatcher.dispatch(
						OnPurchaseListener.StatusCode.CERT_EXCEPTION, null,
						(CertMessage) message.obj, listener);
			}
		}

	}

	public void verifyPadCert() {

		boolean succeed = MMClientSDK_ForPad.checkSecCert_PAD() == 0 ? true
				: false;

		if (succeed) {
			message.arg1 = 2000;
			message.sendToTarget();
			Looper.loop();
		} else {
			// The pad path never applies for a certificate; a failed check goes out through the
			// same message with arg1 2004 instead of 2000.
			message.arg1 = 2004;
			message.sendToTarget();
			Looper.loop();
		}
	}

}
