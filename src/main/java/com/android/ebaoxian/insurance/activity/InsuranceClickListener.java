/*
 * Routes clicks to InsuranceActivity.switchTab: the back button is mapped to the claim tab's id,
 * and any other clicked view passes its own id through unchanged.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;

import com.android.ebaoxian.insurance.R;

class InsuranceClickListener implements View.OnClickListener
{
    final InsuranceActivity activity;

    InsuranceClickListener(InsuranceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
    	switch (v.getId()) {
		case R.id.btnInsurance_Back:
			activity.switchTab(R.id.rbTab_Claim);
			break;
		default:
			activity.switchTab(v.getId());
			break;
		}
    }
}
