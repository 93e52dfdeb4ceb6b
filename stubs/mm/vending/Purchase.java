/*
 * Stand-in for mm.vending.Purchase, the entry point of the carrier billing SDK (outside code, not part
 * of this project). It is not the real SDK: init starts the project's own ApplyCertTask (licence and
 * device certificate check), an order runs the project's own authorization (AuthCache, then
 * AuthHttpClient with an AuthRequest), and each reports through the listener what that code returns.
 * It answers unpaid: only setPaidForTest(true), called by a test, makes an order report BILL_SUCCEED.
 */
package mm.vending;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zentezo.vending.auth.AuthCache;
import com.zentezo.vending.auth.AuthHttpClient;
import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.cert.ApplyCertTask;
import com.zentezo.vending.cert.CertManager;
import com.zentezo.vending.util.ResultDispatcher;

import mm.vending.OnPurchaseListener.StatusCode;

public class Purchase {
	private static volatile boolean paidForTest = false;

	private Context context;
	private String appId;
	private String appKey;
	// meaning unknown (the app passes true); kept, not used
	private boolean flag;

	/** Test-only switch (default false): when true an order reports BILL_SUCCEED. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public Purchase(Context context, String appId, String appKey, boolean flag) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.flag = flag;
	}

	/** Init: licence and device certificate check, reported through onInitFinish. */
	public void a(final OnPurchaseListener listener) {
		final PurchaseMessage payload = newMessage(listener);
		Handler target = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 2000) {
					ResultDispatcher.dispatch(StatusCode.CERT_SUCCEED, null, payload, listener);
				} else if (msg.arg1 == 2004) {
					// pad without a certificate: apply for one
					new CertManager(context, appId).applyCertAsync(listener, payload);
				}
			}
		};
		new ApplyCertTask(Message.obtain(target, 0, payload)).start();
	}

	/** Order: authorization of payCode, reported through onBillingFinish, off the calling thread. */
	public void a(final String payCode, final int count, final OnPurchaseListener listener) {
		final PurchaseMessage payload = newMessage(listener);
		payload.setPayCode(payCode);
		new Thread(new Runnable() {
			@Override
			public void run() {
				StatusCode status;
				Object data = null;
				if (paidForTest) {
					status = StatusCode.BILL_SUCCEED;
				} else {
					try {
						AuthRequest request = new AuthRequest();
						request.setAppId(appId);
						request.setSignKey(appKey);
						request.setPayCode(payCode);
						request.setImsi(payload.getImsi());
						request.setImei(payload.getImei());
						request.setPhone(payload.isPhone());
						request.setSubscriptionCount(String.valueOf(count));
						AuthCache cache = new AuthCache(context);
						if (cache.authorize(request, null)) {
							status = cache.getStatus();
							data = cache.getStore();
						} else {
							AuthHttpClient client = new AuthHttpClient(context);
							client.authorize(request, null);
							status = client.getStatus();
							data = client.getStore();
						}
					} catch (Exception e) {
						status = StatusCode.AUTH_SDK_ERROR;
					}
				}
				ResultDispatcher.dispatch(status, data, payload, listener);
			}
		}).start();
	}

	private PurchaseMessage newMessage(OnPurchaseListener listener) {
		PurchaseMessage payload = new PurchaseMessage(context, appId, appKey, listener);
		String imsi = null;
		String imei = null;
		boolean phone = true;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			phone = tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
			imsi = tm.getSubscriberId();
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// no phone state: ids stay empty
		}
		payload.setImsi(imsi == null ? "" : imsi);
		payload.setImei(imei == null ? "" : imei);
		payload.setPhone(phone);
		return payload;
	}
}
