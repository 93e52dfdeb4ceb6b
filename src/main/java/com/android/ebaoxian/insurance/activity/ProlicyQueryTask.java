package com.android.ebaoxian.insurance.activity;

import android.os.Message;

import com.android.ebaoxian.insurance.InsuranceManager;

class ProlicyQueryTask implements Runnable {
    final ProlicyQueryActivity activity;
    private final String  url;
    private final int     resultType;

    ProlicyQueryTask(ProlicyQueryActivity activity, String url, int resultType) {
        this.activity = activity;
        this.url = url;
        this.resultType = resultType;
    }

    public void run() {
        Message message = this.activity.handler.obtainMessage();
        message.obj = InsuranceManager.getInstance(this.activity).queryPolicy(this.url);
        message.what = 0;
        message.arg1 = this.resultType;
        message.sendToTarget();
    }
}
