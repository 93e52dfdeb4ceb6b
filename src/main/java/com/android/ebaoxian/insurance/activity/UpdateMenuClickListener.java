/*
 * Handles taps on UpdateActivity's custom menu. The menu is always dismissed first, then the
 * tapped view's id picks an action: a version update (only with a network), the about or feedback
 * screen, or an exit confirmation dialog. Both dialog buttons get this listener so they can reach
 * the owner.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.InsuranceDataManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

class UpdateMenuClickListener implements View.OnClickListener {
	final UpdateActivity owner;

	UpdateMenuClickListener(UpdateActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.dismissMenu();
		switch (view.getId()) {
		case R.id.menu_update:
			// Without a network the method shows a toast and returns before any progress dialog
			// opens, so no dialog is left showing.
			boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(owner);
			if (!isNetworkAvailable) {
				InsuranceUtils.showToast(owner,
						owner.getString(R.string.tip_network_error));
				return;
			}
			// The progress dialog is kept in owner.loadingDialog, where other code holding the
			// owner can close it.
			owner.loadingDialog = InsuranceUtils.showProgressDialog(
					owner, "正在更新应用程序版本");
			// The version info is fetched inside this click handler, and the result goes straight
			// to downloadUpdate together with the owner's updateHandler.
			AppInfo updateInfo = InsuranceDataManager
					.getInstance(owner).fetchVersionInfo();
			owner.downloadUpdate(updateInfo, owner.updateHandler);
			break;
		case R.id.menu_about:
			// This is an implicit intent by action name, so an activity must declare that action
			// or startActivity throws ActivityNotFoundException.
			Intent aboutIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.AboutActivity");
			owner.startActivity(aboutIntent);
			break;
		case R.id.menu_feedback:
			Intent feedbackIntent = new Intent(
					"com.android.ebaoxian.insurance.activity.FeedBackActivity");
			owner.startActivity(feedbackIntent);
			break;
		case R.id.menu_exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					owner);
			builder.setIcon(R.drawable.info);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出手机买保险吗？");
			DialogInterface.OnClickListener exitClickListener = new ExitClickListener(this);
			
			
			DialogInterface.OnClickListener cancelClickListener =  new ExitCancelClickListener(this);
			builder.setPositiveButton("确定", exitClickListener);
			builder.setNegativeButton("取消", cancelClickListener);
			builder.show();
			break;
		// Any other id only closes the menu.
		default:
			break;
		}
	}

}
