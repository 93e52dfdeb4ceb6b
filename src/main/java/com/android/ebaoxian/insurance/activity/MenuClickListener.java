/*
 * Handles the main screen's popup menu: exit asks for confirmation, about and feedback open their
 * screens, and update checks for a new version. The menu is always closed first.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class MenuClickListener implements View.OnClickListener {
	final InsuranceActivity activity;

	MenuClickListener(InsuranceActivity paramInsuranceActivity) {
		this.activity = paramInsuranceActivity;
	}

	public void onClick(View paramView) {
		this.activity.dismissMenu();
		switch (paramView.getId()) {
		default:
			break;
		case R.id.menu_exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.activity);
			builder.setIcon(R.drawable.info);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出手机买保险吗？");
			builder.setPositiveButton("确定", new ExitConfirmListener(this));
			builder.setNegativeButton("取消", new ExitCancelListener(this));
			builder.show();
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.AboutActivity");
			this.activity.startActivity(aboutIntent);
			break;
		case R.id.menu_feedback:
			Intent feedbackIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.FeedBackActivity");
			this.activity.startActivity(feedbackIntent);
			break;
		case R.id.menu_update:
			// Without a network connection, only a toast is shown and no loading dialog is opened.
			if (!CommonUtils.isNetworkAvailable(this.activity)) {
				InsuranceUtils.showToast(this.activity,
						this.activity.getString(R.string.tip_network_error));
			} else {
				// The loading dialog is kept on the activity so that UpdateCheckHandler can close
				// it when message 100 arrives.
				activity.loadingDialog = InsuranceUtils.showProgressDialog(
						this.activity, "正在更新应用程序版本");
				AppInfo localAppInfo = InsuranceDataManager.getInstance(
						this.activity).fetchVersionInfo();
				// The result is delivered through updateHandler.
				activity.downloadUpdate(localAppInfo, activity.updateHandler);
			}
			break;
		}
	}
}
