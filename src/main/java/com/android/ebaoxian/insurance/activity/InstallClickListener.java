/*
 * Launches the system package installer for the APK whose path DownloadApkRunnable stored as the
 * update's URL.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class InstallClickListener implements DialogInterface.OnClickListener {
	final UpdateActivity owner;
	private final AppInfo updateInfo;

	InstallClickListener(UpdateActivity owner, AppInfo updateInfo) {
		this.owner = owner;
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InsuranceUtils.changePermissions("644", updateInfo.getUrl());
		Intent installApkIntent = new Intent("android.intent.action.VIEW");
		installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installApkIntent.setDataAndType(Uri.parse("file://"
				+ updateInfo.getUrl()),
				"application/vnd.android.package-archive");
		owner.startActivity(installApkIntent);
	}

}
