/*
 * Answers the what 100 message from DownloadApkRunnable after closing the loading view: arg1 0
 * shows a dialog saying no new version exists, otherwise the update dialog is shown for the
 * AppInfo in obj.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.AppInfo;

class UpdateResultHandler extends Handler {
	final UpdateActivity owner;

	UpdateResultHandler(UpdateActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		
		switch (msg.what) {
		case 100:
			owner.dismissLoading();
			if (msg.arg1 == 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(owner);
				dialog.setIcon(R.drawable.info);
				dialog.setTitle(owner.getResources().getString(R.string.update_hint));
				dialog.setMessage("没有新的版本更新");
				dialog.setNegativeButton("关闭", new NoOpClickListener(this));
				dialog.show();
			} else {
				AppInfo updateInfo = (AppInfo) msg.obj;

				// Passing null makes showUpdateDialog use InstallClickListener, which installs
				// from the local path the download stored as the URL; cancel only closes the
				// dialog.
				DialogInterface.OnClickListener installClickListener = null;
				DialogInterface.OnClickListener cancelClickListener = new NoOpClickListener(this);
				owner.showUpdateDialog(updateInfo, installClickListener,
						cancelClickListener);
			}

			break;
		default:
			break;
		}
	}

}
