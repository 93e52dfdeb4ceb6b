/*
 * Shows the insurance declaration page with back and home buttons, both served by one
 * DeclarationClickListener, and anchors the menu popup to the back button.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.ebaoxian.insurance.R;

public class InsureDeclarationActivity extends UpdateActivity {

	private Button backButton;
	private Button homeButton;

	private void initViews() {
		backButton = (Button) findViewById(R.id.btnDeclaration_Back);
		backButton.setOnClickListener(clickListener);
		homeButton = (Button) findViewById(R.id.btnDeclaration_Home);
		homeButton.setOnClickListener(clickListener);
		this.setMenuLocation(backButton);
	}

	View.OnClickListener clickListener = new DeclarationClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insure_declaration);
		// Registered by class name so that the application's finishOthers can close it along with
		// the other screens.
		application.registerActivity("com.android.ebaoxian.insurance.activity.InsureDeclarationActivity", this);
		initViews();
	}
}
