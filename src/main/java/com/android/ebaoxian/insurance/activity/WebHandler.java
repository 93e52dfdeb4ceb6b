/*
 * Handles message 0 after the claim files download. It clears the application's pending claim
 * update when the download succeeded, then loads the activity's url if the web view still exists.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;

class WebHandler extends Handler {
    final WebActivity activity;

    WebHandler(WebActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // obj must be a non-null Boolean or this unboxing throws. False leaves the claim
            // update in place.
            if (((Boolean) msg.obj).booleanValue()) {
                this.activity.application.setClaimUpdate(null);
            }
            // The page may have been closed while the files were downloading.
            if (this.activity.webView != null) {
                this.activity.webView.loadUrl(this.activity.url);
            }
        }
    }
}
