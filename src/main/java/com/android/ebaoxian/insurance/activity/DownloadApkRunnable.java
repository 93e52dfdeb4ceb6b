/*
 * Downloads an update APK to a given path on whatever thread runs it, then reports to a handler
 * with what 100, arg1 1 if a file was fetched and 0 otherwise, and the AppInfo as obj.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class DownloadApkRunnable implements Runnable {
	final UpdateActivity owner;
	private final String apkPath;
	private final AppInfo updateInfo;
	private final Handler callback;

	DownloadApkRunnable(UpdateActivity owner, String apkPath, AppInfo updateInfo, Handler callback) {
		this.owner = owner;
		this.apkPath = apkPath;
		this.updateInfo = updateInfo;
		this.callback = callback;
	}

	@Override
	public void run() {
		PackageInfo packageInfo = owner.getPackageInfo(apkPath);
		int isUpdate = 0;
		// A download happens only when getPackageInfo returns non-null for the path and the
		// offered version code is strictly higher: 12 over 11 downloads, but 11 over 11 reports 0.
		if (packageInfo != null
				&& updateInfo.getVersionCode() > packageInfo.versionCode) {
			Boolean result = InsuranceDataManager.getInstance(owner)
					.downloadFile(updateInfo.getUrl(), apkPath);
			InsuranceUtils.logDebug("Insurance",
					"downloadAPKFile:" + result);
			// only a downloaded file is offered: the update then points at it
			if (result) {
				isUpdate = 1;
				updateInfo.setUrl(apkPath);
			}
		}
		Message message = new Message();
		message.what = 100;
		message.arg1 = isUpdate;
		message.obj = updateInfo;
		callback.sendMessage(message);
	}

}
