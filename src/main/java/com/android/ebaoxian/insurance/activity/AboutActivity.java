/*
 * Shows the about screen: it registers itself with the application under its full class name,
 * wires a back button that finishes the activity, and places the menu relative to that button.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Bundle;
import android.widget.Button;

import com.android.ebaoxian.insurance.R;

public class AboutActivity extends UpdateActivity {
	private Button backButton;

	private void initViews() {
		backButton = ((Button) findViewById(R.id.btnAbout_Back));
		setMenuLocation(backButton);
		backButton.setOnClickListener(new FinishOnClickListener(this));
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.about);
		application.registerActivity("com.android.ebaoxian.insurance.activity.AboutActivity",
				this);
		initViews();
	}
}
