/*
 * Drives the purchase flow that subclasses share. submitOrder runs SubmitOrderRunnable on a worker
 * thread, and payment is then taken either through Alipay (createAlipayOrder) or through the
 * mobile billing SDK (initMmPay). handleAlipayResult and handleMmPayResult turn a payment outcome
 * either into sendPayResult, which reports it on another thread, or into clearing submitting. That
 * flag is set before the order thread starts and cleared on failure paths and in onResume. It
 * turns away repeat submissions and blocks the back and menu keys while a submission is active.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.payment.crypto.AlipayOrderHelper;
import com.android.ebaoxian.insurance.crypto.AlipayParams;
import com.android.ebaoxian.insurance.payment.crypto.AlipayPayManager;
import com.android.ebaoxian.insurance.crypto.PaymentHelper;
import com.android.ebaoxian.insurance.crypto.RsaSignature;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.result.AuthResult;
import com.android.ebaoxian.insurance.payment.result.MmPayHelper;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.net.URLEncoder;

import mm.vending.OnPurchaseListener;
import mm.vending.Purchase;

public class BaseInsureActivity extends UpdateActivity {
	protected InsureOrder order;
	protected String errorMessage;
	protected AlipayOrderHelper alipayHelper;
	protected Boolean alipayInstalled = false;
	/**
	 * True from the moment doSubmitOrder commits to a submission until a payment fails or is
	 * rejected, or the activity resumes.
	 */
	Boolean submitting = false;
	/**
	 * Non-empty means the entered policy data was rejected. submitOrder, doSubmitOrder and
	 * onKeyDown all test it, and onResume clears it.
	 */
	String invalidInfo = "";
	private PaymentHelper paymentHelper = null;
	/**
	 * Monitor for the second check in submitOrder, so two callers that both saw submitting as
	 * false cannot both enter doSubmitOrder.
	 */
	private Object lockObject = new Object();
	Handler alipayHandler = new InsureAlipayHandler(this);
	MmPayHelper mmPayHelper;
	Purchase purchase;
	Handler mmPayHandler = new InsureMMPayHandler(this);

	/**
	 * Called only after a payment succeeded. The report runs in SubmitPayResultRunnable on a new
	 * thread, with a loading dialog shown first.
	 */
	protected void sendPayResult(InsureOrder insureOrder) {
		showLoading("正在发送支付结果,请稍候...", false);
		new Thread(new SubmitPayResultRunnable(this, insureOrder)).start();
	}

	protected void handleAlipayResult(AlipayParams result) {
		try {
			// A null result, a missing order or an empty result string is treated as a network
			// problem, and submitting is released so the user can retry.
			if (result == null || result.getOrder() == null
					|| StringUtils.isEmpty(result.getResult())) {
				submitting = false;
				InsuranceUtils.showToast(this, "很抱歉！当前网络不好请重新提交");
				return;
			}
			order = result.getOrder();

			// status code sits between "resultStatus=" and ";memo=", wrapped in braces
			int start = result.getResult().indexOf("resultStatus=");
			// For a result such as resultStatus={9000};memo={...}, v1 points just past
			// "resultStatus=" and end points at ";memo=". The substring is then "{9000}", and
			// stripping the braces gives "9000". If ";memo=" is absent, end is -1 and substring
			// throws into the catch below.
			int v1 = "resultStatus=".length() + start;
			int end = result.getResult().indexOf(";memo=");
			String resultStatus = result.getResult().substring(v1, end);
			resultStatus = resultStatus.replace("{", "").replace("}", "");

			// Counting as paid needs both a passing signature check on the raw result and status
			// 9000. The third-party order id is blanked before the result is sent.
			if (alipayHelper.verifyResult(result.getResult())
					&& resultStatus.equalsIgnoreCase("9000")) {
				order.setThirdOrderId("");
				sendPayResult(order);
			} else {
				submitting = false;
				// Any other status is mapped to a message by the helper. An empty message means no
				// toast is shown, but submitting is still cleared.
				String errorMsg = alipayHelper.getResultMessage(resultStatus);
				if (!StringUtils.isEmpty(errorMsg)) {
					InsuranceUtils.showToast(this, errorMsg);
				}
			}
		} catch (Exception e) {
			// Parsing or verification errors are only logged with no toast, and submitting is
			// cleared so a new attempt is allowed.
			submitting = false;
			InsuranceUtils.logError("Insurance_Alipay", e);

		}
	}

	protected void handleMmPayResult(AuthResult result) {
		// A null result shows a toast and leaves submitting unchanged. Only BILL_SUCCEED and
		// AUTH_SUCCEED count as paid, and the order is then taken from result.getRequest().
		if (result == null) {
			InsuranceUtils.showToast(this, "很抱歉！中国移动话费支付失败,请联系我们的客服人员");
		} else {
			OnPurchaseListener.StatusCode status = result.getStatus();
			String message = mmPayHelper.getStatusMessage(status);
			if (status.equals(OnPurchaseListener.StatusCode.BILL_SUCCEED)
					|| status.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)) {
				order = result.getRequest();
				sendPayResult(order);
			} else {
				submitting = false;
				InsuranceUtils.logDebug("Insurance_MMPay", "订购商品-" + status
						+ ":" + message);
				InsuranceUtils.showToast(this, message);
			}
		}
	}

	protected void initMmPay(final Boolean isCheck) {
		// Each call builds a fresh Purchase and MmPayHelper, then continues on a worker thread
		// through InitMmPayRunnable, which receives isCheck.
		showLoading("请稍候,正在初始化中国移动话费支付工具...", false);
		purchase = new Purchase(this, "YOUR_MM_APP_ID",
				"YOUR_MM_APP_KEY", true);
		mmPayHelper = new MmPayHelper(mmPayHandler);
		new Thread(new InitMmPayRunnable(this, isCheck)).start();
	}

	public void createAlipayOrder() {
		// paymentHelper is created in onCreate, so this must run after it, with order already set.
		// When the Alipay service is not installed, the flow stops and submitting is released.
		this.alipayInstalled = paymentHelper.isAlipayInstalled();
		if (!this.alipayInstalled.booleanValue()) {
			submitting = false;
			InsuranceUtils.showToast(this, "您取消了安装支付宝服务");
			return;
		}
		InsuranceUtils.logDebug("Insurance",
				"isAlipay_spExist:" + this.alipayInstalled);
		try {
			String price = CommonUtils.centsToYuan(this.order.getTotalPrice());

			// The helper is created once and reused. handleAlipayResult calls verifyResult and
			// getResultMessage on it, so a result must not be handled before this has run.
			if (this.alipayHelper == null) {
				this.alipayHelper = new AlipayOrderHelper(this);
			}
			String orderInfo = this.alipayHelper.buildOrderInfo(price,
					this.order.getOrderId(), this.order.getProductExtName());

			String sign = RsaSignature.sign(orderInfo, "YOUR_RSA_PRIVATE_KEY");
			// The signature is URL-encoded, then appended in quotes together with sign_type="RSA",
			// giving orderInfo&sign="..."&sign_type="RSA".
			sign = URLEncoder.encode(sign, "utf-8");
			StringBuilder sb = new StringBuilder(orderInfo);
			sb.append("&sign=").append("\"").append(sign).append("\"")
					.append("&").append("sign_type=\"RSA\"");
			orderInfo = sb.toString();
			// The loading dialog is swapped for a payment dialog only when startPay reports true.
			// Otherwise the earlier dialog stays up.
			if (AlipayPayManager.getInstance().startPay(orderInfo,
					this.alipayHandler, 1, this, this.order)) {
				InsuranceUtils.dismissDialog(this.loadingDialog);
				showLoading("正在支付", false);
			}
		} catch (Exception e) {
			submitting = false;
			InsuranceUtils.logError("Insurance_Alipay", e);
			InsuranceUtils.showToast(this, getString(R.string.remote_call_failed));
		}
	}

	protected void submitOrder(Boolean isCheck) {
		// Double-checked: the unlocked test skips the lock when a submission is already running,
		// and the locked test stops a second caller that passed the first test at the same moment.
		if (!this.submitting) {
			synchronized (this.lockObject) {
				if (!this.submitting) {
					doSubmitOrder(isCheck);
				}
			}
		}

		// After the attempt, a set flag means this call just started a submission or one was
		// already running, so a waiting toast is shown. If validation text exists, that text is
		// shown instead.
		if (this.submitting) {
			if (!StringUtils.isEmpty(this.invalidInfo)) {
				InsuranceUtils.showToast(this, this.invalidInfo + ",请返回修改投保信息后再投保，");
			} else {
				InsuranceUtils.showToast(this, "正在提交，请稍候...");
			}
		}
	}

	protected void doSubmitOrder(Boolean isCheck) {
		// Checks run in order: network, validation text, then the busy flag. submitting is set
		// before the thread starts, so a call made while the thread runs is turned away.
		this.networkAvailable = CommonUtils.isNetworkAvailable(this);
		if (!this.networkAvailable) {
			InsuranceUtils.showToast(this, getString(R.string.tip_network_error));
			return;
		}
		InsuranceUtils.logDebug("Insurance_LockHelper", "LockHelper:"
				+ this.submitting);

		if (!StringUtils.isEmpty(this.invalidInfo)) {
			InsuranceUtils.showToast(this, this.invalidInfo + ",请返回修改投保信息后再投保，");
			return;
		}

		if (this.submitting) {
			InsuranceUtils.showToast(this, "正在提交，请稍候...");
			return;
		}

		this.submitting = true;
		InsuranceUtils.logDebug("Insurance_LockHelper", "LockHelper:"
				+ this.submitting);

		showLoading("正在生成保单,整个过程可能需要一段时间，请稍候...", false);

		new Thread(new SubmitOrderRunnable(this, isCheck)).start();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.paymentHelper = new PaymentHelper(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a submission is active and there is no validation text, back and menu show a toast
		// and return false without calling the super handler. Back always clears errorMessage
		// first.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.errorMessage = "";
			}
			if ((this.submitting.booleanValue())
					&& (StringUtils.isEmpty(this.invalidInfo))) {
				InsuranceUtils.showToast(this, "正在提交，请稍候...");
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// Every resume resets both guards, so returning to this screen always re-enables
		// submission and drops any earlier validation message.
		this.invalidInfo = "";
		this.submitting = false;
		InsuranceUtils.logDebug("Insurance","BaseInsureActivity:onResume");
	}
}
