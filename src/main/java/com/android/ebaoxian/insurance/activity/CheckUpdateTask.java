/*
 * Background job that checks for a newer app version and downloads it. The result is posted as a
 * message with what 100 to the given handler, which UpdateCheckHandler handles. arg1 is 1 only
 * when a newer version was downloaded. obj always carries the AppInfo, with its URL switched to
 * the local apk path after a successful download.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class CheckUpdateTask implements Runnable {
	final InsuranceActivity activity;
	private final String apkPath;
	private final AppInfo updateInfo;
	private final Handler handler;

	CheckUpdateTask(InsuranceActivity activity,
			String apkPath, AppInfo updateInfo, Handler handler) {
		this.activity = activity;
		this.apkPath = apkPath;
		this.updateInfo = updateInfo;
		this.handler = handler;
	}

	public void run() {
		int i = 0;
		PackageInfo pkgInfo = this.activity.getPackageInfo(this.apkPath);
		// A download happens only if the package info for the apk path exists and the offered
		// version code is strictly greater. For example, 12 against 11 downloads, while 11 against
		// 11 does not.
		if ((pkgInfo != null)
				&& (this.updateInfo.getVersionCode() > pkgInfo.versionCode)) {
			boolean bool = InsuranceDataManager.getInstance(this.activity)
					.downloadFile(this.updateInfo.getUrl(), this.apkPath);
			InsuranceUtils.logDebug("Insurance", "downloadAPKFile:" + bool);
			// only a downloaded file is offered: the update then points at it
			if (bool) {
				i = 1;
				this.updateInfo.setUrl(this.apkPath);
			}
		}
		Message localMessage = new Message();
		localMessage.what = 100;
		localMessage.arg1 = i;
		localMessage.obj = this.updateInfo;
		// The message is sent even when nothing was downloaded, so the handler can close the
		// loading dialog.
		this.handler.sendMessage(localMessage);
	}
}
