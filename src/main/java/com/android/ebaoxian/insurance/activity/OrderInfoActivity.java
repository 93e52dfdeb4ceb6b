/*
 * Shows the details of one InsureOrder passed in the launching Intent under "InsureOrder",
 * including its policy number, order date, insurer and a table of coverage items. initViews fills
 * the fields and then passes the order's range text, copy count and sell mode to showProductRange,
 * which rebuilds the table inside rangeLayout. The confirm button keeps its listener only for
 * orders with status 0; for any other status the listener is removed. With no order in the intent,
 * a toast is shown and the activity finishes.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsuranceRange;
import com.android.ebaoxian.insurance.product.InsureOrder;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

public class OrderInfoActivity extends UpdateActivity {
	private TextView amountView;
	private TextView createDateView;
	private TextView dateView;
	private TextView idCardView;
	private TextView policyOrderIdView;
	private TextView productNameView;
	private TextView productNumView;
	private TextView productPriceView;
	private TextView realNameView;
	private TextView companyView;
	private Button  backButton;
	private Button  confirmButton;
	private LinearLayout rangeLayout;
	View.OnClickListener clickListener = new OrderInfoClickListener(this);
	/**
	 * Read from the intent in initViews; an intent without the extra leaves it null.
	 */
	InsureOrder order;
	
	private void showProductRange(String remark, int num, int payType) {
		List ranges = InsuranceRange.parseRanges(remark);
		// A remark that parses to no ranges returns before removeAllViews, so rangeLayout keeps
		// whatever the layout file put in it.
		if (ranges == null || ranges.size() == 0) {
			return ;
		}
		rangeLayout.removeAllViews();
		int count = 0;
		Iterator i = ranges.iterator();
		while(i.hasNext()) {
			InsuranceRange range = (InsuranceRange) i.next();
			count ++;
			LinearLayout horizontalLayout = new LinearLayout(this);
			LinearLayout.LayoutParams param_h = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			horizontalLayout.setLayoutParams(param_h);
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			TextView leftText = new TextView(this);
			TextView rightText = new TextView(this);

			leftText.setText(range.getRangeItem());
			leftText.setTextAppearance(this, R.style.product_range_item_left);
			leftText.setPadding(12,4,0,4);
			leftText.setGravity(Gravity.LEFT);
			
			// For payType 0 each amount is scaled by the copy count when more than one copy was
			// bought; every other payType shows the amount as stored.
			if (payType == 0) {
				// 按件数乘上保额
				if (num > 1) {
					String amount = range.getAmount();
					// "10万" with num 3 shows "30.0万".
					rightText.setText(CommonUtils.multiplyAmount(amount, num));
				} else {
					rightText.setText(range.getAmount());
				}
				
			} else {
				rightText.setText(range.getAmount());
			}
			rightText.setTextAppearance(this, R.style.product_range_item_right);
			rightText.setGravity(Gravity.CENTER);
			
			View borderView = new View(this);
		    
		    // Each row splits its width 0.7 to 0.3 by weight with zero base width, and a 1-pixel
		    // vertical line sits between the label and the amount.
		    LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7F);
			horizontalLayout.addView(leftText, leftParam);
			
			borderView = new View(this);
			borderView.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));//开边框1法
			borderView.setBackgroundResource(R.color.product_range_border);
			horizontalLayout.addView(borderView);
			
			LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3F);
			horizontalLayout.addView(rightText, rightParam);;

			rangeLayout.addView(horizontalLayout);
			// count is 1-based, so a 1-pixel horizontal divider follows every row except the last;
			// three ranges give two dividers.
			if (count != ranges.size()) {
				horizontalLayout = new LinearLayout(this);
				param_h = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				horizontalLayout.setLayoutParams(param_h);
				horizontalLayout.setOrientation(LinearLayout.VERTICAL);
				borderView = new View(this);
				borderView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));//开边框1法
				borderView.setBackgroundResource(R.color.product_range_border);
				horizontalLayout.addView(borderView);
				rangeLayout.addView(horizontalLayout);
			
			}
		}
		
	}
	
	private void initViews() {
		amountView = (TextView) findViewById(R.id.tvOrderInfo_Amount);
		dateView = (TextView) findViewById(R.id.tvOrderInfo_Date);
		idCardView = (TextView) findViewById(R.id.tvOrderInfo_IdCard);
		productNameView = (TextView) findViewById(R.id.tvOrderInfo_ProductName);
		productNumView = (TextView) findViewById(R.id.tvOrderInfo_ProductNum);
		productPriceView = (TextView) findViewById(R.id.tvOrderInfo_ProductPrice);
		realNameView = (TextView) findViewById(R.id.tvOrderInfo_RealName);
		confirmButton = (Button) findViewById(R.id.btnOrderInfo_Confirm);
		backButton = (Button) findViewById(R.id.btnOrderInfo_Back);
		confirmButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		
		policyOrderIdView = (TextView) findViewById(R.id.tvOrderInfo_PolicyOrderId);
		createDateView = (TextView) findViewById(R.id.tvOrderInfo_CreateDate);
		companyView = (TextView) findViewById(R.id.tvOrderInfo_Company);
		
		Intent intent = getIntent();
		if (intent != null) {
			order = (InsureOrder) intent.getSerializableExtra("InsureOrder");
		}
		
		if (order == null ) {
			InsuranceUtils.showToast(this, "请选择投保订单 ");
			// finish() does not leave this method; only the else branch keeps the fields from
			// reading a null order.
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
	    	
	    	productNameView.setText(order.getProductExtName());
	    	productNumView.setText(new StringBuilder().append(order.getProductNum()).append("份").toString() );
	    	// The per-copy price is the total divided by the copy count before centsToYuan is
	    	// applied, e.g. 4500 over 3 copies gives 1500.
	    	productPriceView.setText(new StringBuilder().append(CommonUtils.centsToYuan(order.getTotalPrice()/order.getProductNum())).append("元").toString());
	    	realNameView.setText(order.getRecName());
	    	
	    	policyOrderIdView.setText(order.getPolicyNo());
	    	createDateView.setText(dateFormat.format(order.getOrderTime()));
	    	companyView.setText(order.getInsurer());
	    	
	    	// rangeLayout is looked up only here, and it must be set before showProductRange uses
	    	// it on the next line.
	    	rangeLayout = (LinearLayout) findViewById(R.id.llOrderInfo_Range);
	    	// getSellMode is passed as the payType that decides whether amounts are multiplied.
	    	showProductRange(order.getInsuRange(), order.getProductNum(), order.getSellMode());
	    	
	    	// Sets the same listener that was attached above. For any other status, the null
	    	// listener makes the button ignore taps.
	    	if ( order.getStatus() == 0) {
	    		confirmButton.setOnClickListener(clickListener);
	    	} else {
		    	// 按钮置灰
		    	confirmButton.setBackgroundResource(R.drawable.no_submit_btn);
		    	confirmButton.setOnClickListener(null);

	    	}
	    	
	    	setMenuLocation(backButton);
	    	
		}
	}
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		application.registerActivity("com.android.ebaoxian.insurance.activity.OrderInfoActivity", this);			
		initViews();
	}
	
}
