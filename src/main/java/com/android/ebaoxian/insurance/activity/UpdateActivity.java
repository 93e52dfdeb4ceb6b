/*
 * Base activity adding an update check and a menu popup. downloadUpdate starts a
 * DownloadApkRunnable on a new thread that reports to the given handler; UpdateResultHandler
 * answers by calling showUpdateDialog, whose default install action is InstallClickListener. The
 * popup is created lazily and is shown at the anchor only once a screen has set one.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.android.ebaoxian.insurance.MenuPopup;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.product.FunctionItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.io.File;

public class UpdateActivity extends BaseActivity {
	private View menuAnchor;
	public PopupWindow menuPopup;
	Handler updateHandler = new UpdateResultHandler(this);
	public View.OnClickListener menuClickListener = new UpdateMenuClickListener(this);
	private View.OnKeyListener menuKeyListener = new UpdateMenuKeyListener(this);

	void dismissMenu() {
		if (menuPopup != null) {
			menuPopup.dismiss();
		}
	}

	public void showUpdateDialog(AppInfo updateInfo,
			DialogInterface.OnClickListener dialogClickListener,
			DialogInterface.OnClickListener cancelDialogListener) {
		// A null update shows nothing; a null click listener falls back to installing the update.
		if (updateInfo != null) {
			if (dialogClickListener == null) {
				dialogClickListener = new InstallClickListener(this, updateInfo);
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setIcon(R.drawable.info);
			dialog.setTitle(getResources().getString(R.string.confirm_install_hint));
			StringBuffer message = new StringBuffer();
			message.append(getResources().getString(R.string.insurance_confirm_install));
			// Each function text follows the install hint with a trailing newline, so functions A
			// and B read as the hint, then A, newline, B, newline.
			if (updateInfo.getFunctions() != null && updateInfo.getFunctions().size() > 0) {
				for (FunctionItem item : updateInfo.getFunctions()) {
					message.append(item.getFunction() + "\n");
				}
			}
			dialog.setMessage(message.toString());
			dialog.setPositiveButton("立即更新", dialogClickListener);
			dialog.setNegativeButton("稍后更新", cancelDialogListener);
			dialog.show();
		}
	}

	public void downloadUpdate(AppInfo updateInfo, Handler callback) {
		// A null update is treated as a network failure: the loading view is closed, a toast is
		// shown and no thread starts.
		if (updateInfo == null) {
			dismissLoading();
			InsuranceUtils.showToast(this, getString(R.string.tip_network_error));
		} else {
			File cacheDir = getCacheDir();
			// The path is fixed, so every download writes to the same file in the private cache
			// directory.
			String apkPath = cacheDir.getAbsolutePath() + "/InsuranceTemp.apk";
			new Thread(new DownloadApkRunnable(this, apkPath, updateInfo, callback)).start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuPopup == null) {
				menuPopup = MenuPopup.showMenu(this, menuClickListener, menuKeyListener);
			}
			if (menuPopup.isShowing()) {
				dismissMenu();
			} else if (menuAnchor != null) {
				// A screen that set no menu location, such as the splash screen, has no menu to show.
				menuPopup.showAtLocation(menuAnchor, Gravity.BOTTOM, 0, 0);
			}
		}
		// The key is always passed on to the superclass, even after the menu is toggled.
		return super.onKeyDown(keyCode, event);
	}

	public void setMenuLocation(View menuAnchor) {
		this.menuAnchor = menuAnchor;
		if (menuPopup == null) {
			menuPopup = MenuPopup.showMenu(this, menuClickListener, menuKeyListener);
		}
	}

}
