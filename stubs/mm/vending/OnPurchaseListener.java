/*
 * Stand-in for mm.vending.OnPurchaseListener, the listener interface of the carrier billing SDK's
 * public facade (outside code, not part of this project). Only what the project calls: the four
 * before/after hooks, the init and billing finish callbacks, and the StatusCode enum with every
 * constant the code names (spellings kept).
 */
package mm.vending;

public interface OnPurchaseListener {

	enum StatusCode {
		// success
		AUTH_SUCCEED, BILL_SUCCEED, QUERY_SUCCEED, UNSUB_SUCCEED, CERT_SUCCEED, COPYRIGHT_SUCCEED,
		// copyright
		COPYRIGHT_NOT_FOUND, COPYRIGHT_PARSE_FAIL, COPYRIGHT_VALIDATE_FAIL, COPYRIGHT_LOCAL_LOADFAILED,
		COPYRIGHT_NETWORK_FAIL,
		// cert
		CETRT_SID_ERR, CERT_PKI_ERR, CERT_PUBKEY_ERR, CERT_IMSI_ERR, CERT_NETWORK_FAIL, CERT_SMS_ERR,
		CERT_ORTHER_ERR, CERT_EXCEPTION, AUTH_FORBID_CHECK_CERT,
		// auth, from the server's result code
		AUTH_FROZEN, AUTH_NOT_FOUND, AUTH_FORBIDDEN, AUTH_NOT_DOWNLOAD, AUTH_PAYCODE_ERROR,
		AUTH_NO_PICODE, AUTH_NO_AUTHORIZATION, AUTH_CSSP_BUSY, AUTH_OTHER_ERROR, AUTH_INVALID_USER,
		AUTH_INVALID_APP, AUTH_LICENSE_ERROR, AUTH_INVALID_SIGN, AUTH_NO_ABILITY, AUTH_NO_APP,
		AUTH_INVALID_ORDERCOUNT, AUTH_STATICMARK_DECRY_FAILED, AUTH_STATICMARK_VERIFY_FAILED,
		AUTH_NO_DYQUESTION, AUTH_FORBID_ORDER, AUTH_TIME_LIMIT, AUTH_NO_BUSINESS, AUTH_UNDEFINED_ERROR,
		// auth, local
		AUTH_NETWORK_FAIL, AUTH_PARSE_FAIL, AUTH_INVALID_SIDSIGN, AUTH_SDK_ERROR, AUTH_STATICMARK_FIALED,
		XML_EXCPTION_ERROR
	}

	void onBeforeApplyCert();

	void onAfterApplyCert();

	void onBeforeDownloadCopyright();

	void onAfterDownloadCopyright();

	/** Init (licence and certificate check) finished. */
	void onInitFinish(StatusCode code);

	/** Order (pay-code authorization) finished. */
	void onBillingFinish(StatusCode code, Object data);
}
