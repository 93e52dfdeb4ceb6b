/*
 * Shows a read-only confirmation of an InsureOrder that arrives in the launching Intent under the
 * "InsureOrder" extra, and prepares the payment path that the order's price selects. onCreate sets
 * the layout, registers the activity with the application and clears errorMessage before initViews
 * reads the order, so the views exist when they are filled. If no order arrives, a toast is shown
 * and the activity finishes without filling any field. Clicks on all buttons go to one
 * InsureInfoClickListener built with this activity. The order, alipayInstalled and the payment
 * helpers are inherited from BaseInsureActivity.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.crypto.PaymentHelper;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.text.SimpleDateFormat;

public class InsureInfoActivity extends BaseInsureActivity {
	protected Boolean loaded = false;
	private TextView amountView;
	private TextView dateView;
	private TextView idCardView;
	private TextView mobileView;
	private TextView payTypeView;
	private TextView productNameView;
	private TextView productNumView;
	private TextView productPriceView;
	private TextView realNameView;
	private Button confirmButton;
	private Button  backButton;
	private Button  homeButton;

	/**
	 * Built when the instance is constructed, before onCreate runs, and shared by the confirm,
	 * back and home buttons.
	 */
	View.OnClickListener clickListener = new InsureInfoClickListener(this);
			
	private void initViews() {
		amountView = (TextView) findViewById(R.id.tvInsureInfo_Amount);
		dateView = (TextView) findViewById(R.id.tvInsureInfo_Date);
		idCardView = (TextView) findViewById(R.id.tvInsureInfo_IdCard);
		mobileView = (TextView) findViewById(R.id.tvInsureInfo_Mobile);
		payTypeView = (TextView) findViewById(R.id.tvInsureInfo_PayType);
		productNameView = (TextView) findViewById(R.id.tvInsureInfo_ProductName);
		productNumView = (TextView) findViewById(R.id.tvInsureInfo_ProductNum);
		productPriceView = (TextView) findViewById(R.id.tvInsureInfo_ProductPrice);
		realNameView = (TextView) findViewById(R.id.tvInsureInfo_RealName);
		confirmButton = (Button) findViewById(R.id.btnInsureInfo_Confirm);
		backButton = (Button) findViewById(R.id.btnInsureInfo_Back);
		confirmButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		homeButton = (Button) findViewById(R.id.btnInsureInfo_Home);
		homeButton.setOnClickListener(clickListener);
		
		Intent intent = getIntent();
		if (intent != null) {
			// An intent without the extra assigns null here, and the check below handles that
			// case.
			order = (InsureOrder) intent.getSerializableExtra("InsureOrder");
		}
		
		if (order == null ) {
			InsuranceUtils.showToast(this, "请填写用户信息 ");
			// finish() does not leave this method; only the else branch keeps the fields from
			// being read off a null order.
			finish();
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	    	String amount = new StringBuilder()
			.append(CommonUtils.centsToYuan(order.getTotalPrice()))
			.append("元").toString();
	    	amountView.setText(amount);
	    	String date = new StringBuilder()
			.append(dateFormat.format(order.getPeriodStart()))
			.append("至")
			.append(dateFormat.format(order.getPeriodEnd())).toString();
			dateView.setText(date);
	    	idCardView.setText(order.getIdCard());
	    	mobileView.setText(order.getMobile());
	    	
	    	// Only prices 15 and 18 pick a payment path: 15 sets the mobile-bill label and calls
	    	// initMmPay(true), and 18 sets the Alipay label and records whether Alipay is
	    	// installed. Any other price leaves payTypeView as the layout set it.
	    	switch (order.getPrice()) {
	    	case 15:
	    		payTypeView.setText("中国移动话费支付");
	    		initMmPay(true);
	    		break;
	    		
	    	case 18:
	    		payTypeView.setText("支付宝支付");
	    		PaymentHelper paymentHelper = new PaymentHelper(this);
	    		alipayInstalled = paymentHelper.isAlipayInstalled();
	    		
	    		break;
	    	}
	    	
	    	
	    	productNameView.setText(order.getProductExtName());
	    	productNumView.setText(new StringBuilder().append(order.getProductNum()).append("份").toString() );
	    	// The unit price is the total divided by the copy count before centsToYuan is applied,
	    	// e.g. a total of 3000 over 2 copies gives 1500.
	    	productPriceView.setText(new StringBuilder().append(CommonUtils.centsToYuan(order.getTotalPrice()/order.getProductNum())).append("元").toString());
	    	realNameView.setText(order.getRecName());
	    	
	    	setMenuLocation(backButton);
	    	
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insure_info);
		application.registerActivity("com.android.ebaoxian.insurance.activity.InsureInfoActivity", this);			
		errorMessage = "";

		initViews();
		
	}
}
