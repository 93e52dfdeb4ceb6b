/*
 * Runs a policy lookup off the main thread and posts the result to the activity's handler as
 * message 0, with the query type in arg1.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;

class ProlicyQueryTask implements Runnable {
    final ProlicyQueryActivity activity;
    private final String  policyNo;
    private final int     queryType;

    ProlicyQueryTask(ProlicyQueryActivity activity, String policyNo, int queryType) {
        this.activity = activity;
        this.policyNo = policyNo;
        this.queryType = queryType;
    }

    public void run() {
        Message message = this.activity.handler.obtainMessage();
        // The lookup blocks this worker thread. A null result is still sent, and the handler
        // treats it as not found.
        message.obj = InsuranceManager.getInstance(this.activity).queryPolicy(this.policyNo);
        message.what = 0;
        message.arg1 = this.queryType;
        message.sendToTarget();
    }
}
