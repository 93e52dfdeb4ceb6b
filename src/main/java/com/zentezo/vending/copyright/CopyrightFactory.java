package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.SdkLog;
import com.zentezo.vending.util.NetUtil;

import java.util.LinkedList;
import java.util.List;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

public class CopyrightFactory {
	private final String tag = "CopyrightFactory";
	/**
	 * Static, so it is shared by all factory instances and reflects the last validation run by any
	 * of them.
	 */
	private static StatusCode lastStatus = StatusCode.COPYRIGHT_SUCCEED;
	private List<CopyrightSource> sources;
	private CopyrightResult result;
	private Context context;

	public CopyrightFactory(Context context) {
		// source
		sources = new LinkedList<CopyrightSource>();
		sources.add(new CopyrightCache(context));
		sources.add(new CopyrightLocal(context));
		sources.add(new CopyrightNetwork(context));
		this.context = context;
		// result
		this.result = null;
	}

	// Returns true if the copyright could be read, parsed and verified and
	// its appId matches; otherwise sets lastStatus and returns false.
	private Boolean validateCopyright(CopyrightRequest req, CopyrightSource auth,
			String key) {
		String appId = req.getAppId();
		// Cleared first so that a failing source never leaves an earlier source's result behind.
		this.result = null;
		String content = auth.read(req);

		if (content == null) { // read copyright failed
			lastStatus = auth.getStatus();
			SdkLog.log(2, tag, " read copyright failed."
					+ "code=" + lastStatus);
			return false;
		}

		try {
			this.result = CopyrightParser.parse(content.getBytes(), "utf-8");
		} catch (Exception e) {
			lastStatus = StatusCode.COPYRIGHT_PARSE_FAIL;
			SdkLog.log(2, tag, "copyright parse failed."
					+ "code=" + lastStatus, e);
			return false;
		}

		if (result == null) {
			lastStatus = StatusCode.COPYRIGHT_NOT_FOUND;
			SdkLog.log(2, tag, "copyright is null."
					+ "code=" + lastStatus);
			return false;
		}

		if (CopyrightVerifier.verify(content, result, key)) {
			SdkLog.log(1, tag, "Copyright validate success");
		} else {
			result = null;
			lastStatus = StatusCode.COPYRIGHT_VALIDATE_FAIL;
			SdkLog.log(2, tag, "copyright verify failed, "
					+ "code=" + lastStatus);
			return false;
		}

		// 正版结果比较
		if (!result.getAppId().equals(appId)
				&& !result.getAppId().equals("100000000000")) {
			lastStatus = StatusCode.COPYRIGHT_VALIDATE_FAIL;
			SdkLog.log(2, tag, "appid not same: " + appId
					+ " - " + result.getAppId());
			result = null;
			return false;
		}

		// 正版校验通过，将正版信息写入数据库本地化
		if (auth instanceof CopyrightNetwork || auth instanceof CopyrightLocal)
			new CopyrightCache(context).saveCopyright(appId, content,
					req.getImsi());
		
		lastStatus = StatusCode.COPYRIGHT_SUCCEED;
		return true;
	}

	public CopyrightResult fetchCopyright(CopyrightRequest req,
			OnPurchaseListener listener) {
		String key = NetUtil.getVerifyKey();
		// If every source fails, result stays null and lastStatus holds the last source's failure,
		// usually the network one.
		for (CopyrightSource source : sources) {
			if (source instanceof CopyrightNetwork)
				listener.onBeforeDownloadCopyright();
			if (validateCopyright(req, source, key)) {
				if (source instanceof CopyrightNetwork) {
					listener.onAfterDownloadCopyright();
				}
				break;
			}
		}

		return result;
	}

	public StatusCode getStatus() {
		return lastStatus;
	}

	public Boolean isCopyrightValid() {
		if (getStatus().equals(StatusCode.COPYRIGHT_VALIDATE_FAIL)) {
			return false;
		} else {
			return true;
		}
	}
}
