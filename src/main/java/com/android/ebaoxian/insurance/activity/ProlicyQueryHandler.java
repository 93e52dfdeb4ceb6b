/*
 * Receives the result of a policy lookup on the main thread. Message 0 carries the InsuPolicyInfo
 * found, or null. A found policy is stored on this activity and on its parent, then shown. For a
 * query of type 1, its number is also saved to the history that feeds the input's suggestions.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsuPolicyInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class ProlicyQueryHandler extends Handler {
    final ProlicyQueryActivity activity;

    ProlicyQueryHandler(ProlicyQueryActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // The loading dialog is closed for every message, including unknown codes, before anything
        // else happens.
        this.activity.dismissLoading();
        switch (msg.what) {
        case 0:
            this.activity.policyInfo = ((InsuPolicyInfo) msg.obj);
            // Null shows a toast asking for a new number, and nothing is stored, so the parent
            // keeps its previous policy.
            if (this.activity.policyInfo == null) {
                InsuranceUtils.showToast(this.activity, "您输入的保单号有误，请重新输入！");
                return;
            }
            if ((msg.arg1 == 1) && (this.activity.policyInfo != null)) {
                String policyNo = this.activity.policyNoInput.getText().toString().trim();
                InsuranceManager
                        .getInstance(this.activity)
                        .savePolicyLog(policyNo);
                // The adapter is rebuilt from the stored log right after saving, so the
                // suggestions include the save just made.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.activity,
                        R.layout.auto_complete_item, InsuranceManager.getInstance(this.activity)
                                .getPolicyLogs());
                this.activity.policyNoInput.setAdapter(adapter);
            }
            // The parent receives both values, which ProlicyQueryClickListener's Forget button
            // also writes before switching screens.
            this.activity.parentActivity.insuPolicyInfo = this.activity.policyInfo;
            this.activity.parentActivity.policyNo = this.activity.policyNoInput.getText().toString();

            this.activity.showPolicyInfo(this.activity.policyInfo);
        }
    }
}
