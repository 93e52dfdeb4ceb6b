/*
 * Turns worker results into the splash screen's next step on the main thread. Message 1 carries
 * the update configuration: with none the app goes straight to the main screen, with an AppInfo
 * the download starts, and otherwise startUpdate continues. Message 100 either continues or shows
 * the update dialog. Message 2 carries synced claim data, after which the main screen opens and
 * the splash finishes.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.product.InfoItem;
import com.android.ebaoxian.insurance.product.UpgradeInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        Intent intent;
        switch (msg.what) {
        case 1:
            // Kept on the activity because SplashLoadTask later passes updateInfo to syncData.
            this.activity.updateInfo = ((UpgradeInfo) msg.obj);
            if (this.activity.updateInfo == null) {
                this.activity.dismissLoading();
                InsuranceUtils.logDebug("Insurance","解析更新信息出错");
                intent = new Intent("com.android.ebaoxian.insurance.activity.InsuranceActivity");
                this.activity.startActivity(intent);
                this.activity.finish();
            } else if (this.activity.updateInfo.appInfo != null) {
                this.activity.downloadUpdate(this.activity.updateInfo.appInfo, this.activity.handler);
            } else {
                this.activity.dismissLoading();
                this.activity.startUpdate();
            }
            break;
        case 2:
            // The claim item from syncData is handed to the application object before leaving the
            // splash. A null obj is passed on as null.
            this.activity.application.setClaimUpdate((InfoItem) msg.obj);
            this.activity.dismissLoading();

            intent = new Intent("com.android.ebaoxian.insurance.activity.InsuranceActivity");
            this.activity.startActivity(intent);

            this.activity.finish();
            break;
        case 100:
            this.activity.dismissLoading();
            // arg1 == 0 skips the dialog and moves on. Any other value means msg.obj holds an
            // AppInfo for the dialog, and both of its buttons end in startUpdate.
            if(msg.arg1 == 0){
                this.activity.startUpdate();
            }else{
                AppInfo updateInfo = (AppInfo) msg.obj;
                this.activity.showUpdateDialog(updateInfo, new ApkInstallClickListener(this, updateInfo), new UpdateCancelClickListener(this));
            }
            break;
        // Unknown codes only close the loading dialog and leave the splash screen open.
        default:
            this.activity.dismissLoading();
        }
    }
}
