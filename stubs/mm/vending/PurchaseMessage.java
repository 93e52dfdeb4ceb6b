/*
 * Stand-in for mm.vending.PurchaseMessage of the carrier billing SDK's facade (outside code, not part
 * of this project): the CertMessage the facade hands to the project's ApplyCertTask. It carries the
 * verified copyright and, for an order, the pay code.
 */
package mm.vending;

import android.content.Context;

import com.zentezo.vending.base.CertMessage;
import com.zentezo.vending.copyright.CopyrightResult;

public class PurchaseMessage extends CertMessage {
	private CopyrightResult copyright;
	private String payCode;

	public PurchaseMessage(Context context, String appId, String appKey,
			OnPurchaseListener listener) {
		super(context, appId, appKey, listener);
	}

	public void setCopyright(CopyrightResult copyright) {
		this.copyright = copyright;
	}

	/** Set for an order; null for init. */
	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayCode() {
		return payCode;
	}
}
