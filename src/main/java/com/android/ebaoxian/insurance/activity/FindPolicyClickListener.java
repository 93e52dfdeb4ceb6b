/*
 * Starts a policy search on click, after hiding the previous result list and checking the network
 * again.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class FindPolicyClickListener implements View.OnClickListener {
	final FindProlicyActivity owner;

	FindPolicyClickListener(FindProlicyActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.prolicyListLayout.setVisibility(View.GONE);
		// The result is stored in the activity's networkAvailable field, so the activity's other
		// code sees this latest check; without a network only a toast appears.
		owner.networkAvailable = CommonUtils.isNetworkAvailable(owner);
		if (!owner.networkAvailable) {
			InsuranceUtils.showToast(owner,
					owner.getString(R.string.tip_network_error));
		} else {
			owner.doSearch(1);
		}
	}

}
