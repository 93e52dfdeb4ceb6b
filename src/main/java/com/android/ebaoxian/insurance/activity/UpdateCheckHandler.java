/*
 * Shows the outcome of an update check on the UI thread. It handles message 100 from
 * CheckUpdateTask, closes the loading dialog, and either shows a no-update notice or passes the
 * AppInfo to the activity's update dialog.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class UpdateCheckHandler extends Handler {
	final InsuranceActivity activity;

	UpdateCheckHandler(InsuranceActivity paramInsuranceActivity) {
		this.activity = paramInsuranceActivity;
	}

	public void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 100:
			InsuranceUtils.dismissDialog(this.activity.loadingDialog);
			// arg1 is 0 when no newer version was downloaded
			if (paramMessage.arg1 == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.activity);
				builder.setIcon(R.drawable.info);
				builder.setTitle(this.activity.getResources().getString(
						R.string.update_hint));
				builder.setMessage("没有新的版本更新");
				builder.setNegativeButton("关闭",
						new UpdateDialogCloseListener(this));
				builder.show();
			} else {
				// The AppInfo URL holds the downloaded apk's local path.
				AppInfo localAppInfo = (AppInfo) paramMessage.obj;
				activity.showUpdateDialog(localAppInfo, null,
						new UpdateDialogCancelListener(this));
			}
			break;
		}
	}
}
