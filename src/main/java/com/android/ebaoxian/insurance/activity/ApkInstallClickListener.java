/*
 * Handles the confirm button of the update dialog. The update's path is given mode "644" and
 * opened with the system package installer through a file URI, and the splash activity then
 * carries on through startUpdate.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class ApkInstallClickListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;
    private final AppInfo updateInfo;

    ApkInstallClickListener(SplashHandler handler, AppInfo updateInfo) {
        this.handler = handler;
        this.updateInfo = updateInfo;
    }

    public void onClick(DialogInterface dialog, int which) {
        InsuranceUtils.changePermissions("644", this.updateInfo.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + this.updateInfo.getUrl()),
                "application/vnd.android.package-archive");
        this.handler.activity.startActivity(intent);
        this.handler.activity.startUpdate();
    }
}
