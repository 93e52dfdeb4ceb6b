package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.SdkLog;
import com.zentezo.vending.util.NetUtil;

import java.io.UnsupportedEncodingException;

import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class CopyrightNetwork implements CopyrightSource {
	/**
	 * Assigned only on failure, so it stays null until a read fails.
	 */
	private StatusCode status;
	private Context context;

	public CopyrightNetwork(Context context) {
		this.context = context;
	}

	@Override
	public StatusCode getStatus() {
		return this.status;
	}

	@Override
	public AuthStore getStore() {
		return null;
	}

	@Override
	public String read(AuthParams req) {
		String rst = null;
		HttpClient client = NetUtil.getHttpClient(context);
		if(client == null) {
			status = StatusCode.COPYRIGHT_NETWORK_FAIL;
			return rst;
		}
		
		HttpPost httpPost = new HttpPost(NetUtil.getCopyrightUrl(context));
		CopyrightRequest request = (CopyrightRequest) req;
		int retryTimes = 3;
		StringEntity entity = null;
		String content = null;
		try {
			content = request.toString();
		} catch (Exception e) {
			SdkLog.log(2, "CopyrightNetwork",
					"failed to make copyright request", e);
			status = StatusCode.AUTH_SDK_ERROR;
			return rst;
		} 
		try {
			entity = new StringEntity(content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			status = StatusCode.AUTH_SDK_ERROR;
			return rst;
		}
		SdkLog.log(0, "CopyrightNetwork", request.toString());
		httpPost.setEntity(entity);
		// Up to three attempts are made with no delay between them. A non-200 status or an
		// exception moves on to the next try, so two timeouts followed by a 200 still return the
		// body.
		for (int i = 0; i < retryTimes; i++) {
			try {
				long start = System.currentTimeMillis(); 
				HttpResponse response = client.execute(httpPost);
				long end = System.currentTimeMillis();
				SdkLog.log(0, "CopyrightNetwork", "Copyright Req/Resp Time: "+(end-start));
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					rst = EntityUtils.toString(response.getEntity(), "utf-8");
					SdkLog.log(0, "CopyrightNetwork", rst);
					return rst;
				}
			} catch (Exception e) {
				SdkLog.log(2, "CopyrightNetwork", "network failed", e);
			}
		}
		// failed
		status = StatusCode.COPYRIGHT_NETWORK_FAIL;
		SdkLog.log(2, "CopyrightNetwork",
				"http response status code =" + status);
		return rst;
	}

	@Override
	public Boolean verify(AuthParams authParams, String response) {
		return false;
	}
}
