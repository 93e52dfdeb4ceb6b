/*
 * Shows a product's special notes: the HTML in the intent's "Special" extra is rendered into a
 * text view under a fixed title. The screen finishes with a toast when there is no intent or the
 * extra is empty. The back and home buttons share one ProductSpecialClickListener.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

/**
 * 产品特别说明
 * 
 * @see UpdateActivity
 * 
 */
public class ProductSpecialActivity extends UpdateActivity {

    private Button backButton;

    private Button homeButton;

    private TextView titleText;

    private TextView contentText;

    /**
     * One listener instance serves both buttons, so it must tell them apart by the clicked view.
     */
    View.OnClickListener clickListener = new ProductSpecialClickListener(this);

    /**
     * 产品保险内容按钮的功能和事件
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.btnProductSpecial_Back);
        backButton.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tvProductSpecial_Title);

        homeButton = (Button) findViewById(R.id.btnProductSpecial_Home);
        homeButton.setOnClickListener(clickListener);

        contentText = (TextView) findViewById(R.id.tvProductSpecial_Content);

        Intent intent = getIntent();
        if (intent == null) {
            InsuranceUtils.showToast(this, "当前产品没有条款");
            finish();
        } else {
            // The menu is positioned relative to the back button only when an intent exists.
            setMenuLocation(backButton);

            String specialText = intent.getStringExtra("Special");
            if (StringUtils.isEmpty(specialText)) {
                InsuranceUtils.showToast(this, "当前产品没有特别说明");
                finish();
            } else {
                titleText.setText("产品特别说明");
                // Html.fromHtml converts the extra's markup into styled text for the content view.
                contentText.setText(Html.fromHtml(specialText));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initViews looks up its views by id.
        setContentView(R.layout.product_special);

        application.registerActivity("com.android.ebaoxian.insurance.activity.ProductSpecialActivity", this);

        initViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
