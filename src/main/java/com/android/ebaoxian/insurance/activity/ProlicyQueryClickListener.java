/*
 * Handles the buttons of the policy query screen. Query checks the network and then calls
 * queryPolicy with type 1. Forget copies the entered policy number and the current policyInfo into
 * the parent activity, retitles it and has the parent show the retrieval screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class ProlicyQueryClickListener implements View.OnClickListener {
    final ProlicyQueryActivity activity;

    ProlicyQueryClickListener(ProlicyQueryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnPolicyQuery_Query:
            // The result is stored on the activity, so later readers of networkAvailable see this
            // latest check.
            this.activity.networkAvailable = CommonUtils.isNetworkAvailable(this.activity);
            if (!this.activity.networkAvailable) {
                InsuranceUtils.showToast(this.activity, this.activity.getString(R.string.tip_network_error));
                return;
            }
            // ProlicyQueryHandler saves the entered number to the history only when arg1 is 1, and
            // ProlicyQueryTask fills arg1 from its query type.
            this.activity.queryPolicy(1);
            break;
        case R.id.btnPolicyQuery_Forget:
            Intent intent = new Intent();
            intent.setAction("com.android.ebaoxian.insurance.activity.FindProlicyActivity");
            Intent startIntent = this.activity.getIntent();
            // The policy number list and ID card number from this screen's own start intent are
            // forwarded when there is one. Without it, the new intent carries no extras.
            if (startIntent != null) {
                intent.putStringArrayListExtra("ProlicyList",
                        startIntent.getStringArrayListExtra("ProlicyList"));
                intent.putExtra("IdCard", startIntent.getStringExtra("IdCard"));
            }
            this.activity.parentActivity.policyNo = this.activity.policyNoInput.getText().toString();
            this.activity.parentActivity.insuPolicyInfo = this.activity.policyInfo;
            this.activity.parentActivity.showTitle("找回保单号");
            this.activity.parentActivity.showActivity(intent);
        }
    }
}
