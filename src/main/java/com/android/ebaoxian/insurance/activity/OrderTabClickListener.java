/*
 * Switches the order list between the valid and invalid tabs. The pressed tab gets the highlighted
 * look, the other tab is cleared, and the list is refreshed.
 */
package com.android.ebaoxian.insurance.activity;

import android.graphics.Color;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class OrderTabClickListener implements View.OnClickListener {
	final OrderActivity activity;

	OrderTabClickListener(OrderActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		case R.id.btnOrderList_Invalid:
			// Tapping the tab that is already selected does nothing, which avoids a needless
			// refresh.
			if (activity.showValid) {
				activity.invalidButton
						.setBackgroundResource(R.drawable.tab_press_left);
				activity.invalidButton.setTextColor(Color.WHITE);
				activity.validButton.setBackgroundDrawable(null);
				activity.validButton.setTextColor(Color.BLACK);
				activity.showValid = false;
				activity.refreshList();
			}
			break;

		case R.id.btnOrderList_Valid:
			if (!activity.showValid) {
				activity.validButton
						.setBackgroundResource(R.drawable.tab_press_right);
				activity.validButton.setTextColor(Color.WHITE);
				activity.invalidButton.setBackgroundDrawable(null);
				activity.invalidButton.setTextColor(Color.BLACK);
				activity.showValid = true;
				activity.refreshList();
			}
			break;
		}
	}
}
