/*
 * Bridges the billing SDK's callbacks to a Handler so the insure screen can react on the handler's
 * thread. The handler is fixed at construction. The order is set later with setOrder and is read
 * only when a billing result arrives, so it has to be set before billing finishes.
 * getStatusMessage turns a StatusCode into the Chinese text shown to the user.
 */
package com.android.ebaoxian.insurance.payment.result;

import android.os.Handler;

import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.result.AuthResult;

import mm.vending.OnPurchaseListener;

/**
 * The billing SDK's listener for the insure screens: init results go to the handler as message
 * 10000 (obj the StatusCode), billing results as 10001 (obj an AuthResult of the order and the
 * StatusCode). getStatusMessage gives the text for a status.
 */
public class MmPayHelper implements OnPurchaseListener {
	private Handler handler;
	/**
	 * null until setOrder is called; onBillingFinish uses whatever order is set when that callback
	 * arrives.
	 */
	private InsureOrder order;

	public MmPayHelper(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Replaces the order that later billing callbacks report.
	 */
	public void setOrder(InsureOrder order) {
		this.order = order;
	}

	@Override
	public void onBeforeApplyCert() {
	}

	@Override
	public void onAfterApplyCert() {
	}

	@Override
	public void onBeforeDownloadCopyright() {
	}

	@Override
	public void onAfterDownloadCopyright() {
	}

	@Override
	public void onInitFinish(StatusCode code) {
		handler.obtainMessage(10000, code).sendToTarget();
	}

	@Override
	public void onBillingFinish(StatusCode code, Object data) {
		// The SDK's data argument is dropped, so the handler receives only the order and the
		// status code.
		handler.obtainMessage(10001, new AuthResult(order, code)).sendToTarget();
	}

	public String getStatusMessage(StatusCode code) {
		// A switch on a null enum throws NullPointerException, so null gets the generic failure
		// text here instead.
		if (code == null) {
			return "中国移动话费支付失败";
		}
		switch (code) {
		case AUTH_SUCCEED:
			return "鉴权成功";
		case BILL_SUCCEED:
			return "订购成功";
		case QUERY_SUCCEED:
			return "查询成功";
		case UNSUB_SUCCEED:
			return "退订成功";
		case CERT_SUCCEED:
			return "证书校验成功";
		case COPYRIGHT_SUCCEED:
			return "版权校验成功";
		case COPYRIGHT_NOT_FOUND:
			return "未找到应用的版权信息";
		case COPYRIGHT_PARSE_FAIL:
			return "版权信息解析失败";
		case COPYRIGHT_VALIDATE_FAIL:
			return "版权信息校验失败";
		case COPYRIGHT_LOCAL_LOADFAILED:
			return "读取本地版权信息失败";
		case COPYRIGHT_NETWORK_FAIL:
			return "获取版权信息失败,请检查网络";
		case CETRT_SID_ERR:
			return "申请证书失败:SID错误";
		case CERT_PKI_ERR:
			return "申请证书失败:PKI错误";
		case CERT_PUBKEY_ERR:
			return "申请证书失败:公钥错误";
		case CERT_IMSI_ERR:
			return "申请证书失败:无法读取SIM卡信息";
		case CERT_NETWORK_FAIL:
			return "申请证书失败,请检查网络";
		case CERT_SMS_ERR:
			return "申请证书失败:短信发送失败";
		case CERT_ORTHER_ERR:
			return "申请证书失败";
		case CERT_EXCEPTION:
			return "申请证书出现异常";
		case AUTH_FORBID_CHECK_CERT:
			return "正在校验证书,请稍后再试";
		case AUTH_FROZEN:
			return "用户已被冻结";
		case AUTH_NOT_FOUND:
			return "未找到订购关系";
		case AUTH_FORBIDDEN:
			return "禁止订购";
		case AUTH_NOT_DOWNLOAD:
			return "应用未下载";
		case AUTH_PAYCODE_ERROR:
			return "计费代码错误";
		case AUTH_NO_PICODE:
			return "计费点不存在";
		case AUTH_NO_AUTHORIZATION:
			return "没有订购授权";
		case AUTH_CSSP_BUSY:
			return "计费系统繁忙,请稍后再试";
		case AUTH_OTHER_ERROR:
			return "鉴权失败";
		case AUTH_INVALID_USER:
			return "无效用户";
		case AUTH_INVALID_APP:
			return "无效应用";
		case AUTH_LICENSE_ERROR:
			return "应用许可错误";
		case AUTH_INVALID_SIGN:
			return "签名校验失败";
		case AUTH_NO_ABILITY:
			return "不具备订购能力";
		case AUTH_NO_APP:
			return "应用不存在";
		case AUTH_INVALID_ORDERCOUNT:
			return "订购数量无效";
		case AUTH_STATICMARK_DECRY_FAILED:
			return "静态标识解密失败";
		case AUTH_STATICMARK_VERIFY_FAILED:
			return "静态标识校验失败";
		case AUTH_NO_DYQUESTION:
			return "动态验证问题不存在";
		case AUTH_FORBID_ORDER:
			return "禁止订购该商品";
		case AUTH_TIME_LIMIT:
			return "超出订购时间限制";
		case AUTH_NO_BUSINESS:
			return "业务不存在";
		case AUTH_UNDEFINED_ERROR:
			return "未知错误";
		case AUTH_NETWORK_FAIL:
			return "网络连接失败,请检查网络";
		case AUTH_PARSE_FAIL:
			return "鉴权结果解析失败";
		case AUTH_INVALID_SIDSIGN:
			return "用户签名失败";
		case AUTH_SDK_ERROR:
			return "计费组件出错";
		case AUTH_STATICMARK_FIALED:
			return "生成静态标识失败";
		case XML_EXCPTION_ERROR:
			return "生成请求失败";
		// Codes not listed here, including any the SDK adds later, get the same generic failure
		// text as null.
		default:
			return "中国移动话费支付失败";
		}
	}
}
