package com.zentezo.vending.copyright;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zentezo.vending.core.AuthParams;
import com.zentezo.vending.core.AuthStore;
import com.zentezo.vending.base.CopyrightSource;
import com.zentezo.vending.database.BaseCache;

import mm.vending.OnPurchaseListener.StatusCode;

public class CopyrightCache extends BaseCache implements CopyrightSource {
	private final String tag = "CopyrightCache";
	/**
	 * Only set on a miss, so after a hit it keeps its previous value, which on a fresh instance is
	 * null.
	 */
	private StatusCode status;
	private Context context;

	public CopyrightCache(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public StatusCode getStatus() {
		return status;
	}

	@Override
	public AuthStore getStore() {
		return null;
	}

	@Override
	public String read(AuthParams req) {
		String rst = null;
		openDatabase();
		Cursor cursor = database.query("copyright",
				new String[] { "content" }, "appid=? and imsi=?",
				new String[] { req.getAppId(), req.getImsi() }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			this.closeDatabase();
			status = StatusCode.COPYRIGHT_NOT_FOUND;
		} else {
			rst = cursor.getString(cursor
					.getColumnIndex("content"));
			cursor.close();
			this.closeDatabase();
		}

		return rst;
	}

	@Override
	public Boolean verify(AuthParams authParams, String response) {
		// Don't support this function
		return false;
	}

	public void saveCopyright(String appId, String content, String imsi) {
		ContentValues copyrightContent = new ContentValues();
		copyrightContent.put("imsi", imsi);
		copyrightContent.put("appid", appId);
		copyrightContent.put("content", content);
		this.openDatabase();
		// Deleting first keeps at most one row per appid and imsi pair, so re-validated content
		// overwrites the old row.
		database.delete("copyright", "appID = ? and imsi = ?",
				new String[] { appId, imsi });
		database.insert("copyright", null, copyrightContent);
		this.closeDatabase();
	}

}
