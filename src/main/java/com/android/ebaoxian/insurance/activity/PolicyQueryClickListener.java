/*
 * Opens the policy query screen when clicked. It hands that screen the policy number given at
 * construction, along with the activity's policy list and the ID card text, both read at click
 * time.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

/**
 * 保单查询
 * 
 */
class PolicyQueryClickListener implements View.OnClickListener
{
    private final String          policyNo;
    final FindProlicyActivity activity;

    PolicyQueryClickListener(FindProlicyActivity activity, String policyNo)
    {
        this.activity = activity;
        this.policyNo = policyNo;
    }

    @Override
    public void onClick(View v)
    {
    	  // The intent is resolved by its action string, so the target activity must declare this
    	  // action in an intent filter.
    	  Intent intent = new Intent();      
          intent.setAction("com.android.ebaoxian.insurance.activity.ProlicyQueryActivity");  
          intent.putExtra("policy_no", policyNo);
          intent.putStringArrayListExtra("ProlicyList", activity.prolicyList);
          intent.putExtra("IdCard", activity.idCardEdit.getText().toString());
          // If the target already exists in the task, the activities above it are cleared rather
          // than a new copy being stacked.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
          activity.parentActivity.showActivity(intent);  
    }

}
