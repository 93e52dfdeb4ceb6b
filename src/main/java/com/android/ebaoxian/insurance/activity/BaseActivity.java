/*
 * Gives the app's screens their shared setup and helpers. onCreate removes the title bar, locks
 * the screen to portrait, hides the soft keyboard, records whether the network is reachable and
 * keeps the application object, and onResume and onPause report the page to Baidu statistics. One
 * loading dialog is held in loadingDialog, and showLoading calls dismissLoading before creating a
 * new one, so each call closes the dialog opened before it. checkPhoneSupported and
 * checkPayPlatform match a value against a comma list and show their own toast when the match
 * fails, so callers only branch on the result.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.FrameDialog;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;
import com.baidu.mobstat.StatService;

/**
 * 基本的界面处理类
 */
public class BaseActivity extends Activity {

	/**
	 * Null when no loading dialog is open; dismissLoading clears it only after dismiss returns
	 * without an exception.
	 */
	protected FrameDialog loadingDialog;
	/**
	 * Set once in onCreate and not refreshed again in this class.
	 */
	protected Boolean networkAvailable = false;// 网络是否联通
	/**
	 * Assigned in onCreate; onResume writes to it, so onCreate must have run first.
	 */
	protected InsuranceApplication application;// 主运用

	/**
	 * 返回应用的包信息（如版本号）
	 * 
	 * @param packageName
	 *            未使用，始终取本应用的包名
	 * @return 包信息，获取失败时为null
	 */
	public PackageInfo getPackageInfo(String packageName) {
		PackageManager packageManager = getPackageManager();

		PackageInfo packageInfo = null;
		try {
			// The argument is ignored and the app's own package name is looked up; a failure is
			// logged and null is returned, so callers must check for null.
			packageInfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException namex) {
			InsuranceUtils.logError("Insurance", namex);
		} catch (Exception ex) {
			InsuranceUtils.logError("Insurance", ex);
		}

		return packageInfo;
	}

	/**
	 * 判断该手机是否是该产品支持的手机
	 * 
	 * @param phones
	 *            支持的手机号
	 * @param operator
	 *            该手机的运营商
	 * @return 是否是支持的手机号
	 */
	protected Boolean checkPhoneSupported(String phones, String operator) {
		Boolean supported = false;
		// Example: phones "1,2,3" with operator "2" matches the second entry and returns true;
		// entries are compared without case and without trimming, and an empty input skips the
		// loop and falls through to the toast.
		if (!StringUtils.isEmpty(phones) && !StringUtils.isEmpty(operator)) {
			String[] phoneList = phones.split(",");
			for (String phone : phoneList) {
				if (phone.equalsIgnoreCase(operator)) {
					supported = true;
					break;
				}
			}
		}

		if (!supported) {
			// 很抱歉！该产品不支持该手机号码购买
			InsuranceUtils.showToast(this, "很抱歉！该产品不支持该手机号码购买");
		}

		return supported;
	}

	/**
	 * 取消显示等待
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			try {
				// 隐藏
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 显示等待
	 * 
	 * @param stringText
	 *            文本
	 * @param backCancel
	 *            是否可取消
	 */
	public void showLoading(String stringText, Boolean backCancel) {
		// Any exception is swallowed, so a failure here is never reported to the caller.
		try {
			// Closes any earlier dialog before the field is overwritten, so its reference is not
			// lost.
			dismissLoading();

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View loadingView = layoutInflater.inflate(
					R.layout.dialog_progress, null);

			TextView textView = (TextView) loadingView
					.findViewById(R.id.dlg_content);
			textView.setText(stringText);

			DisplayMetrics displayMetrics = getResources()
					.getDisplayMetrics();
			// Example: a 720-pixel-wide screen gives a 680-pixel-wide dialog.
			int dlgWidth = displayMetrics.widthPixels - 40;

			loadingDialog = new FrameDialog(this, dlgWidth, 0, backCancel);
			loadingDialog.show();
			loadingDialog.addContentView(loadingView);

		} catch (Exception ex) {
		}
	}

	/**
	 * 判断是否支持该产品支付方式
	 * 
	 * @param payPlatforms
	 *            支持的支付列表
	 * @param payPlatformId
	 *            该手机的支付方式
	 * @return 是否是支持的支付方式
	 */
	protected Boolean checkPayPlatform(String payPlatforms, String payPlatformId) {
		InsuranceUtils.logDebug("Insurance", "payPlatforms:"+ payPlatforms + "-payPlatformId:"+payPlatformId);
		if (!StringUtils.isEmpty(payPlatforms) && !StringUtils.isEmpty(payPlatformId)) {
			// Entries are "id|..." separated by commas, and only the part before the first '|' is
			// compared. For example, "3|a,15|b" with id "15" returns true; empty entries are
			// skipped. The toast appears for empty input or no match.
			String[] nodeList = payPlatforms.split(",");
			// String.split drops trailing empty strings, so an input such as ",," gives a
			// zero-length array.
			if (nodeList == null || nodeList.length == 0) {
				// 没有项时不提示，直接视为不支持
				return false;
			}

			for (String node : nodeList) {
				if (StringUtils.isEmpty(node)) {
					continue;
				}

				// The pipe is escaped because split takes a regular expression; "15|b" gives "15"
				// and "b", and "15" without a pipe gives just "15".
				String[] nodes = node.split("\\|");
				if (nodes == null || nodes.length == 0) {
					continue;
				}
				if (payPlatformId.equalsIgnoreCase(nodes[0])) {
					return true;
				}
			}
		}

		// 很抱歉！该产品不支持该支付方式购买
		InsuranceUtils.showToast(this, "很抱歉！该产品不支持该支付方式购买");

		return false;
	}

	/**
	 * 显示可取消的等待
	 * 
	 * @param stringText
	 *            文本
	 */
	public void showCancelableLoading(String stringText) {
		showLoading(stringText, true);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (InsuranceApplication)getApplication();
		// A window feature must be requested before any content is set, so subclasses should set
		// their layout after calling super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 检测网络
		this.networkAvailable = CommonUtils.isNetworkAvailable(this);

		// 默认为纵向
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		application.exitConfirmed = false;// 确认返回
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			InsuranceUtils.logDebug("Insurance", "KEYCODE_BACK:" + this.toString());
			break;
		case KeyEvent.KEYCODE_MENU:
			InsuranceUtils.logDebug("Insurance", "KEYCODE_MENU:" + this.toString());
			break;
		}

		// Keys are only logged here; the super call keeps the default handling, so back still
		// finishes the activity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with StatService.onResume in onResume, so each visit to the page is counted
		// between the two calls.
		StatService.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		application.exitConfirmed = false;// 确认返回

		StatService.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}
}
