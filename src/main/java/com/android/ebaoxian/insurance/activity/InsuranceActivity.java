/*
 * Hosts the app's main screen as an activity group: a row of four tab buttons swaps one embedded
 * child activity into a content container, surrounded by a title bar, a back button, a pop-up menu
 * and a banner area. switchTab is the central path: it tears down the current child, resets the
 * tab highlights, picks the child's action and extras, and attaches the new child's window. The
 * BACK key reads the title text to choose which tab to return to. Otherwise BACK runs a two-press
 * exit through the exitConfirmed flag kept on the application object. Update prompts and downloads
 * also start here, with the actual work handed to listener and task classes.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.MenuPopup;
import com.android.ebaoxian.insurance.product.AppInfo;
import com.android.ebaoxian.insurance.product.FunctionItem;
import com.android.ebaoxian.insurance.product.InsuPolicyInfo;
import com.android.ebaoxian.insurance.util.FrameDialog;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 保险入口
 */
public class InsuranceActivity extends ActivityGroup {
	public Button backButton;
	/* 标题 */
	private TextView titleText;
	/* 标题布局 */
	private LinearLayout titleLayout;

	private RadioButton productTab;
	private RadioButton orderTab;
	private RadioButton queryTab;
	private RadioButton claimTab;
	private InsuranceApplication app;
	/**
	 * Created once, by setMenuLocation or the MENU key, and then reused; later MENU presses only
	 * show or dismiss it.
	 */
	public PopupWindow menuPopup;
	ArrayList bannerViews = new ArrayList();
	private View menuAnchor;
	int pageIndex = 0;
	boolean autoScrollPaused = false;
	public LinearLayout groupsLayout;
	private LinearLayout contentContainer;
	/**
	 * Only the query tab keeps policyNo and this object across a tab switch, and it passes both to
	 * its child; every other tab resets them to "" and null.
	 */
	public InsuPolicyInfo insuPolicyInfo;
	public String policyNo;
	ViewPager viewPager;
	Timer timer;
	FrameDialog loadingDialog;

	// 隐藏弹出菜单
	final void dismissMenu() {
		if (menuPopup != null) {
			menuPopup.dismiss();
		}
	}

	public void switchTab(int tabId) {
		// getCurrentFocus returns null when nothing has focus; the exception that follows is
		// swallowed, so the switch still goes ahead.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
		backButton.setVisibility(View.GONE);
		contentContainer.removeAllViews();
		LocalActivityManager lam = this.getLocalActivityManager();
		// Destroying the current child before starting the next keeps the previous tab's child
		// from staying alive behind the new one; the true flag also finishes it.
		lam.destroyActivity(lam.getCurrentId(), true);
		// All four tabs go back to the normal background here, and each case below then highlights
		// only the chosen one.
		claimTab.setBackgroundResource(R.drawable.tab_menu_bg);
		productTab.setBackgroundResource(R.drawable.tab_menu_bg);
		queryTab.setBackgroundResource(R.drawable.tab_menu_bg);
		orderTab.setBackgroundResource(R.drawable.tab_menu_bg);
		groupsLayout.setVisibility(View.GONE);
		Intent i = null;
		String id = "";
		// Each case sets id to a class name that serves as both the LocalActivityManager id and
		// the intent action. Any unknown tab id falls through to the product case.
		switch (tabId) {
		case R.id.rbTab_Claim: {
			policyNo = "";
			insuPolicyInfo = null;
			showTitle("理赔指南");
			id = "com.android.ebaoxian.insurance.activity.ClaimActivity";
			i = new Intent(id);
			claimTab.setBackgroundResource(R.drawable.tab_menu_secleted_bg);
		}
			break;
		case R.id.rbTab_Query: {
			showTitle("保单查询");
			id = "com.android.ebaoxian.insurance.activity.ProlicyQueryActivity";
			i = new Intent(id);
			i.putExtra("PolicyNo", policyNo);
			i.putExtra("InsuPolicyInfo", insuPolicyInfo);
			queryTab.setBackgroundResource(R.drawable.tab_menu_secleted_bg);
		}
			break;
		case R.id.rbTab_Order: {
			policyNo = "";
			insuPolicyInfo = null;
			showTitle("投保记录");
			id = "com.android.ebaoxian.insurance.activity.OrderActivity";
			i = new Intent(id);
			orderTab.setBackgroundResource(R.drawable.tab_menu_secleted_bg);
		}
			break;
		case R.id.rbTab_Product:
		default: {
			policyNo = "";
			insuPolicyInfo = null;
			id = "com.android.ebaoxian.insurance.activity.ProductSortActivity";
			i = new Intent(id);
			productTab.setBackgroundResource(R.drawable.tab_menu_secleted_bg);
			groupsLayout.setVisibility(View.VISIBLE);
			// Only the product tab hides the title bar, and clears its text, which BACK reads; the
			// other tabs show it again through showTitle.
			titleLayout.setVisibility(View.GONE);
			titleText.setText("");
		}
		}
		try {
			// Only the child's decor view is shown. If startActivity throws, the error is just
			// logged and the container stays empty, because it was cleared above.
			Window w = lam.startActivity(id, i);
			contentContainer.addView(w.getDecorView());
		} catch (Exception e1) {
			InsuranceUtils.logError("Insurance", e1);
		}
	}

	/**
	 * Starts the child named by the intent's action and makes its window the only content of the
	 * container. Unlike switchTab, it leaves the previous child, the title and the back button as
	 * they are.
	 */
	public void showActivity(Intent i) {
		try {
			LocalActivityManager lam = this.getLocalActivityManager();
			Window w = lam.startActivity(i.getAction(), i);
			contentContainer.setVisibility(View.VISIBLE);
			contentContainer.removeAllViews();
			contentContainer.addView(w.getDecorView());
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		}
	}

	/**
	 * Builds the prompt only when newInfo is non-null; otherwise nothing is shown. With no confirm
	 * handler, an InstallApkListener for newInfo is used. The message is the install hint followed
	 * by one line per function, so two functions A and B add "A\nB\n".
	 */
	public void showUpdateDialog(AppInfo newInfo,
			DialogInterface.OnClickListener confirmHandler,
			DialogInterface.OnClickListener cancelHandler) {
		if (newInfo != null) {
			if (confirmHandler == null) {
				confirmHandler = new InstallApkListener(this,
						newInfo);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.info);
			builder.setTitle(getResources().getString(
					R.string.confirm_install_hint));
			StringBuffer descBuffer = new StringBuffer();
			descBuffer.append(getResources().getString(
					R.string.insurance_confirm_install));
			if (newInfo.getFunctions() != null
					&& newInfo.getFunctions().size() > 0) {
				for (FunctionItem f : newInfo.getFunctions()) {
					descBuffer.append(f.getFunction() + "\n");
				}
			}
			builder.setMessage(descBuffer.toString());
			builder.setPositiveButton("立即更新", confirmHandler);
			builder.setNegativeButton("稍后更新", cancelHandler);
			builder.show();
		}
	}

	/**
	 * Downloads to <cacheDir>/InsuranceTemp.apk on a worker thread and reports through h. A null
	 * info closes the loading dialog and shows the network error toast instead.
	 */
	public void downloadUpdate(AppInfo info, Handler h) {
		if (info != null) {
			File temp = this.getCacheDir();
			String path = new StringBuilder(temp.getAbsolutePath())
					.append("/InsuranceTemp.apk").toString();
			new Thread(new CheckUpdateTask(this, path, info, h))
					.start();
		} else {
			InsuranceUtils.dismissDialog(loadingDialog);
			InsuranceUtils.showToast(this,
					this.getString(R.string.tip_network_error));
		}
	}

	public void showTitle(String t) {
		titleLayout.setVisibility(View.VISIBLE);
		titleText.setText(t);
	}

	/**
	 * Looks up this app's own package with meta-data and returns null, after logging, when the
	 * lookup throws.
	 */
	public PackageInfo getPackageInfo(String localPath) {
		PackageInfo info = null;
		PackageManager pm = getPackageManager();
		try {
			info = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			InsuranceUtils.logError("Insurance", e);
		} catch (Exception e) {
			InsuranceUtils.logError("Insurance", e);
		}
		return info;
	}

	View.OnClickListener tabClickListener = new InsuranceClickListener(
			this);

	/**
	 * Order matters: every view field that switchTab touches is looked up before the final
	 * switchTab call, and the popup exists before any MENU press. Product is the first tab shown.
	 */
	private void initViews() {
		groupsLayout = (LinearLayout) findViewById(R.id.groups_img);
		claimTab = (RadioButton) findViewById(R.id.rbTab_Claim);
		productTab = (RadioButton) findViewById(R.id.rbTab_Product);
		queryTab = (RadioButton) findViewById(R.id.rbTab_Query);
		orderTab = (RadioButton) findViewById(R.id.rbTab_Order);
		claimTab.setOnClickListener(tabClickListener);
		productTab.setOnClickListener(tabClickListener);
		queryTab.setOnClickListener(tabClickListener);
		orderTab.setOnClickListener(tabClickListener);
		titleText = (TextView) findViewById(R.id.tvInsurance_Title);
		contentContainer = (LinearLayout) findViewById(R.id.svContainer);
		backButton = (Button) findViewById(R.id.btnInsurance_Back);
		backButton.setOnClickListener(tabClickListener);
		titleLayout = (LinearLayout) findViewById(R.id.llInsurance_Title);
		setMenuLocation(productTab);
		switchTab(R.id.rbTab_Product);
	}

	Handler updateHandler = new UpdateCheckHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		app = ((InsuranceApplication) getApplication());
		// Cleared at start so that a confirm left over from an earlier run cannot make the first
		// BACK press exit.
		app.exitConfirmed = false;
		this.initViews();
		BannerController b = new BannerController(this);
		b.loadBanners();
	}

	private View.OnKeyListener keyListener = new MenuKeyListener(this);
	public View.OnClickListener menuClickListener = new MenuClickListener(
			this);

	/**
	 * The first BACK press arms exitConfirmed, shows a toast and returns false. A second press
	 * while still armed clears the flag, asks the application to finish its registered activities,
	 * finishes this one and returns true.
	 */
	private Boolean handleBackExit() {
		Boolean result = false;
		if (app.exitConfirmed == false) {
			app.exitConfirmed = true;
			Toast toast = Toast.makeText(getApplicationContext(), "再按一次退出程序",
					1000);
			toast.show();
		} else {
			app.exitConfirmed = false;
			app.finishOthers("");
			this.finish();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		InsuranceUtils.logDebug("Insurance", "keyCode:" + keyCode + "-"
				+ this.toString());
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			InsuranceUtils.logDebug("Insurance", "KEYCODE_BACK:" + this.toString());
			// The title tells which page is showing. "找回保单号" returns to the query tab, and any of
			// the six listed claim titles returns to the claim tab. Any other title, including the
			// product tab's empty one, goes to the exit handling. BACK never reaches
			// super.onKeyDown.
			String title = titleText.getText().toString();
			if ("找回保单号".equalsIgnoreCase(title)) {
				switchTab(R.id.rbTab_Query);
			} else if ("报案电话".equalsIgnoreCase(title)
					|| "理赔流程".equalsIgnoreCase(title)
					|| "申请时效".equalsIgnoreCase(title)
					|| "理赔时效".equalsIgnoreCase(title)
					|| "申请资料".equalsIgnoreCase(title)
					|| "查询方式".equalsIgnoreCase(title)) {
				switchTab(R.id.rbTab_Claim);
			} else {
				result = handleBackExit();
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// MENU toggles the popup: it is created if missing, dismissed if showing, and
				// otherwise shown at the bottom of the last anchor passed to setMenuLocation.
				if (menuPopup == null) {
					menuPopup = MenuPopup.showMenu(this, menuClickListener,
							keyListener);
				} else if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					menuPopup.showAtLocation(menuAnchor, Gravity.BOTTOM, 0, 0);
				}
				InsuranceUtils.logDebug("Insurance", "pop:" + menuPopup.toString());
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting on resume means that coming back to this screen again needs two BACK presses
		// to exit.
		app.exitConfirmed = false;
	}

	/**
	 * Records where MENU shows the popup and creates the popup the first time; later calls only
	 * move the anchor.
	 */
	public void setMenuLocation(View anchor) {
		menuAnchor = anchor;
		if (menuPopup == null) {
			menuPopup = MenuPopup.showMenu(this, menuClickListener,
					keyListener);
		}
	}

	List adverts = null;
}
