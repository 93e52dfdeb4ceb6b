package com.android.ebaoxian.insurance.activity;

import android.view.View;

import com.android.ebaoxian.insurance.R;

class OrderTabClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderTabClickListener(OrderActivity paramOrderActivity) {
		this.activity = paramOrderActivity;
	}

	public void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.btnOrderList_Invalid:
			if (activity.showInvalid) {
				activity.invalidButton
						.setBackgroundResource(R.drawable.tab_press_left);
				activity.invalidButton.setTextColor(-1);
				activity.validButton.setBackgroundDrawable(null);
				activity.validButton.setTextColor(-16777216);
				activity.showInvalid = false;
				activity.refreshList();
			}
			break;

		case R.id.btnOrderList_Valid:
			if (!activity.showInvalid) {
				activity.validButton
						.setBackgroundResource(R.drawable.tab_press_right);
				activity.validButton.setTextColor(-1);
				activity.invalidButton.setBackgroundDrawable(null);
				activity.invalidButton.setTextColor(-16777216);
				activity.showInvalid = true;
				activity.refreshList();
			}
			break;
		}
	}
}
