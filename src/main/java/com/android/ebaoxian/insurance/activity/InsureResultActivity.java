/*
 * Shows the insurance result screen with a single back button handled by a ResultClickListener,
 * and logs one "InsureResult"/"pass" event to Baidu StatService each time the screen is created.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.android.ebaoxian.insurance.R;
import com.baidu.mobstat.StatService;

public class InsureResultActivity extends UpdateActivity {
	private Button backButton;
	View.OnClickListener clickListener = new ResultClickListener(this);

			
	private void initViews() {
		backButton = (Button) findViewById(R.id.btnInsureResult_Back);
		backButton.setOnClickListener(clickListener);
		setMenuLocation(backButton);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insure_result);
		application.registerActivity("com.android.ebaoxian.insurance.activity.InsureResultActivity", this);			
		initViews();
		StatService.onEvent(this, "InsureResult", "pass", 1);
	}

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent) {
    	boolean r;
    	switch(i){
    	case KeyEvent.KEYCODE_BACK:
    		// The Back key opens the activity registered for this action string and closes this
    		// screen. It returns false without calling super, so the default back handling is
    		// skipped.
    		this.startActivity(new Intent("com.android.ebaoxian.insurance.activity.InsuranceActivity"));
    		this.finish();
    		r = false;
    		break;
    	default:
    		r = super.onKeyDown(i, keyevent);
    		break;
    	}
    	return r;
    }
	
	
}
