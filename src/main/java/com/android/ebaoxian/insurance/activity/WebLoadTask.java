/*
 * Downloads the claim files on a worker thread and posts the Boolean outcome as message 0 to the
 * activity's handler, which clears the claim update on success and loads the page.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceDataManager;

class WebLoadTask implements Runnable {
    final WebActivity activity;

    WebLoadTask(WebActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Message msg = this.activity.handler.obtainMessage(0);
        msg.obj = InsuranceDataManager.getInstance(this.activity).downloadClaimFiles();

        msg.sendToTarget();
    }
}
