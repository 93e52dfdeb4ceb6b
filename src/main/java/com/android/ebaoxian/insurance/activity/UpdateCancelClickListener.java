/*
 * Declining the update dialog skips the installation and continues the splash flow through
 * startUpdate, the same call the install button makes after launching the installer.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.DialogInterface;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    final SplashHandler handler;

    UpdateCancelClickListener(SplashHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.handler.activity.startUpdate();
    }
}
