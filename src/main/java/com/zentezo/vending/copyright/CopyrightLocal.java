package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.util.SdkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.vending.OnPurchaseListener.StatusCode;

public class CopyrightLocal implements CopyrightSource {

	private final String tag = "CopyrightLocal";
	private Context context;
	private StatusCode status = StatusCode.COPYRIGHT_SUCCEED;

	public CopyrightLocal(Context context) {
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
		ClassLoader cl = context.getClass().getClassLoader();
		InputStream is = cl.getResourceAsStream("CopyrightDeclaration.xml");
		if (is == null) {
			status = StatusCode.COPYRIGHT_LOCAL_LOADFAILED;
			SdkLog.log(2, tag, "failed to read local copyright."
					+ "code=" + status);
			return null;
		}

		StringBuilder sbs = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		try {
			// ready() only reports whether a read would not block, so the loop ends at the first
			// moment no input is buffered.
			while (in.ready()) {
				sbs.append(in.readLine());
			}
			in.close();
		} catch (IOException e) {
			status = StatusCode.COPYRIGHT_LOCAL_LOADFAILED;
			SdkLog.log(2, tag, "failed to read local copyright."
					+ "code=" + status);
		}
		SdkLog.log(0, tag, "LOCAL Copyright->"+sbs.toString());
		return sbs.toString();
	}

	@Override
	public Boolean verify(AuthParams authParams, String response) {
		return null;
	}
}
