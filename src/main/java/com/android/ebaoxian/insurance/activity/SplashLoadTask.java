/*
 * Runs the data sync on a worker thread, using the update info kept from the earlier check. The
 * result goes as message 2 to the activity's handler, which then opens the main screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;

class SplashLoadTask implements Runnable {
    final SplashActivity activity;

    SplashLoadTask(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Message message = this.activity.handler.obtainMessage();
        message.what = 2;
        message.obj = InsuranceDataManager.getInstance(this.activity).syncData(
                this.activity.updateInfo);

        message.sendToTarget();
    }
}
