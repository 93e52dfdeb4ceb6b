/*
 * Receives policy search results as what 0 with a list in obj, stores the list on the activity,
 * and either shows it or explains that nothing matched.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.ArrayList;

class FindPolicyResultHandler extends Handler {
	final FindProlicyActivity owner;

	FindPolicyResultHandler(FindProlicyActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading indicator is dismissed for every message, whatever its what value.
		owner.dismissLoading();
		try {
		switch (msg.what) {
		case 0:
			owner.prolicyList = (ArrayList) msg.obj;
			if (owner.prolicyList == null || owner.prolicyList.size() == 0) {
				InsuranceUtils.showToast(owner,
						"没有查到符合条件的投保记录，请重新查询。");
			} else {
				// When arg1 is 1, the id card field's text is saved to the id card log, and the
				// autocomplete adapter is rebuilt from the full log so the new entry is offered
				// next time.
				if (msg.arg1 == 1) {
					String idcard = owner.idCardEdit
							.getText().toString().trim();
					InsuranceManager.getInstance(
							owner).saveIdCardLog(idcard);
					
					ArrayAdapter<String> phonenumberAdapter = new ArrayAdapter<String>(
							owner,
							R.layout.auto_complete_item,
							InsuranceManager.getInstance(
									owner).getIdCardLogs());
					
					owner.idCardEdit
							.setAdapter(phonenumberAdapter);
				}
				
				owner.showProlicies(owner.prolicyList);
			}

			break;
		default:
			break;
		}
		}
		catch (Exception e) {
			// errors while showing the results are ignored
		}
		
}

}
