/*
 * Starts the system package installer for a downloaded update when its dialog button is pressed.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class InstallApkListener implements DialogInterface.OnClickListener {
	final InsuranceActivity activity;
	private final AppInfo updateInfo;

	InstallApkListener(InsuranceActivity paramInsuranceActivity,
			AppInfo paramAppInfo) {
		this.activity = paramInsuranceActivity;
		this.updateInfo = paramAppInfo;
	}

	public void onClick(DialogInterface dialogInterface, int position) {
		// The URL here is the local apk path set by CheckUpdateTask. Mode 644 lets other processes
		// read the file.
		InsuranceUtils.changePermissions("644", this.updateInfo.getUrl());
		Intent localIntent = new Intent("android.intent.action.VIEW");
		// NEW_TASK runs the installer in its own task.
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localIntent.setDataAndType(Uri.parse("file://" + this.updateInfo.getUrl()),
				"application/vnd.android.package-archive");
		this.activity.startActivity(localIntent);
	}

}
