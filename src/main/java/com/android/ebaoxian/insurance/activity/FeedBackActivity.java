/*
 * Feedback form that checks the message and an optional email or QQ contact. It then opens a
 * progress dialog and starts SubmitFeedBackRunnable on a worker thread with the version, message,
 * contact, operator name and SIM serial. Results come back through FeedBackResultHandler. Both
 * buttons share one click listener.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

public class FeedBackActivity extends UpdateActivity {
	private Button backButton;
	private Button submitButton;
	private EditText emailEdit;
	private EditText messageEdit;
	/**
	 * The listener and handler are built at field initialisation with this, so they already exist
	 * when initViews attaches them.
	 */
	View.OnClickListener clickListener = new FeedBackClickListener(this);
	Handler handler = new FeedBackResultHandler(this);

	private void initViews() {
		this.backButton = ((Button) findViewById(R.id.btnFeedBack_Back));
		this.submitButton = ((Button) findViewById(R.id.btnFeedBack_Submit));
		this.emailEdit = ((EditText) findViewById(R.id.etFeedBack_Email));
		this.messageEdit = ((EditText) findViewById(R.id.etFeedBack_Message));
		this.backButton.setOnClickListener(this.clickListener);
		this.submitButton.setOnClickListener(this.clickListener);
		setMenuLocation(this.backButton);
	}

	final void submit() {
		String message = this.messageEdit.getText().toString().trim();
		String email = this.emailEdit.getText().toString().trim();
		// The fixed prompt string is treated like an empty message, so text that still equals that
		// prompt is rejected.
		if (StringUtils.isEmpty(message)
				|| message.equalsIgnoreCase("亲，有意见一定要告诉我们哦！")) {
			InsuranceUtils.showToast(this, "亲，请输入您的宝贵意见，谢谢！");
			return;
		}

		// The contact is optional, so empty text or the prompt text passes. Anything else must
		// match either an email or a QQ number; for example "12345abc" fails both checks and is
		// rejected.
		if ((!StringUtils.isEmpty(email)) && (!email.equalsIgnoreCase("输入您的邮箱或QQ号"))
				&& (!StringUtils.isEmail(email)) && (!StringUtils.isQq(email))) {
			InsuranceUtils.showToast(this, "亲，请输入您的正确的邮箱或QQ号，谢谢！");
			return;
		}

		// The prompt text is blanked here so it is never sent as the contact.
		if (email.equalsIgnoreCase("输入您的邮箱或QQ号")) {
			email = "";
		}

		this.loadingDialog = InsuranceUtils.showProgressDialog(this,
				"正在提交您的反馈意见，请稍后...");
		
		// The name and the code are joined with no separator; for example, name 1.2 and code 5
		// give "VersionName:1.25".
		PackageInfo packageInfo = getPackageInfo(null);
		String versionInfo = "VersionName:" + packageInfo.versionName
				+ packageInfo.versionCode;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String networkProvider = telephonyManager.getNetworkOperatorName();
		String simSerialNumber = telephonyManager.getSimSerialNumber();

		// Network work runs off the UI thread. The dialog set above is left open when this method
		// returns.
		Thread proc = new Thread(new SubmitFeedBackRunnable(this, versionInfo, message, email, networkProvider, simSerialNumber));
		proc.start();
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.feedback);
		application
				.registerActivity(
						"com.android.ebaoxian.insurance.activity.FeedBackActivity",
						this);
		initViews();
	}
}
