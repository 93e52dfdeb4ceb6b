/*
 * Fetches the update configuration on a worker thread and posts it, possibly null, as message 1 to
 * the activity's handler, where the splash flow branches on it.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;

class SplashUpdateCheckTask implements Runnable {
    final SplashActivity activity;

    SplashUpdateCheckTask(SplashActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Message msg = this.activity.handler.obtainMessage();
        msg.what = 1;
        msg.obj = InsuranceDataManager.getInstance(this.activity).fetchUpdateConfig();
        msg.sendToTarget();
    }
}
