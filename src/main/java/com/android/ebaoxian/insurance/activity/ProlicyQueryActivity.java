/*
 * Policy lookup screen hosted inside InsuranceActivity. The user types or picks a policy number;
 * queryPolicy hides the results and runs ProlicyQueryTask on a worker thread, and showPolicyInfo
 * fills an info block of labelled rows and a table of coverage items with amounts. A policy can
 * also arrive ready-made in the intent's "InsuPolicyInfo" extra. A number in the "policy_no" extra
 * triggers a query on resume when it differs from the typed text. The handler, click listener,
 * policyNoInput and policyInfo fields are package-visible so the helper classes can reach them.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.InsuPolicyInfo;
import com.android.ebaoxian.insurance.product.InsuranceRange;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

import java.util.List;

public class ProlicyQueryActivity extends UpdateActivity {

    private LinearLayout prolicyLayout;

    private Button queryButton;

    private TextView forgetButton;

    private LinearLayout rangeLayout;

    AutoCompleteTextView policyNoInput;

    private View hiddenView;

    /**
     * Hosting tab activity. Null means the screen was started standalone, and then no views were
     * bound.
     */
    InsuranceActivity parentActivity;

    /**
     * Filled from the intent's "InsuPolicyInfo" extra at creation.
     */
    InsuPolicyInfo policyInfo = null;

    private LinearLayout rangeItemLayout;

    View.OnClickListener clickListener = new ProlicyQueryClickListener(this);

    Handler handler = new ProlicyQueryHandler(this);

    /**
     * 查询保单
     */
    void queryPolicy(int queryType) {

        // Only surrounding whitespace is trimmed. Any non-empty number is sent with no length
        // check here, and an empty one shows the length-error tip.
        String policyNo = policyNoInput.getText().toString().trim();
        if (!"".equals(policyNo)) {
            this.prolicyLayout.setVisibility(View.GONE);
            this.rangeLayout.setVisibility(View.GONE);
            // Both result blocks stay hidden while the loading message shows; the query itself
            // runs on a new thread.
            showCancelableLoading("查询中……");
            new Thread(new ProlicyQueryTask(this, policyNo, queryType)).start();
        } else {
            InsuranceUtils.showToast(this, getString(R.string.tip_query_key_length_error));
        }

    }

    /**
     * 显示保险信息
     */
    void showPolicyInfo(InsuPolicyInfo insuPolicyInfo) {
        // A null policy hides both blocks but leaves their previous rows in place.
        if (insuPolicyInfo == null) {
            prolicyLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
        } else {

            prolicyLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);

            // The info block is rebuilt from scratch each time, so repeated queries don't stack
            // rows. Rows alternate with 1-pixel dividers.
            prolicyLayout.removeAllViews();

            prolicyLayout.addView(createInfoRow("投保姓名：", insuPolicyInfo.getRecName()));
            prolicyLayout.addView(createDivider());
            prolicyLayout.addView(createInfoRow("身份证号：", insuPolicyInfo.getIdCard()));
            prolicyLayout.addView(createDivider());
            prolicyLayout.addView(createInfoRow("保险产品：", insuPolicyInfo.getProductExtName()));
            prolicyLayout.addView(createDivider());
            // The price string must parse as an int; parseInt throws NumberFormatException
            // otherwise, and this method does not catch it.
            prolicyLayout.addView(createInfoRow("保险价格：", CommonUtils.centsToYuan(Integer
                    .parseInt(insuPolicyInfo.getSellPrice())) + "元"));
            prolicyLayout.addView(createDivider());
            prolicyLayout.addView(createInfoRow("购买份数：", insuPolicyInfo.getProductNum() + "份"));
            prolicyLayout.addView(createDivider());
            prolicyLayout.addView(createInfoRow("投保时间：", insuPolicyInfo.getOrderTime()));
            prolicyLayout.addView(createDivider());
            // resolveInsurerName may write a name back into the policy object before it is shown.
            prolicyLayout.addView(createInfoRow("承保公司：", resolveInsurerName(insuPolicyInfo)));
            prolicyLayout.addView(createDivider());
            prolicyLayout.addView(createInfoRow("保险期效：", insuPolicyInfo.getInsuPeriod()));

            showRangeItems(insuPolicyInfo);
        }
    }

    private View createDivider() {

        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                1));

        divider.setBackgroundResource(R.color.insure_info_border);
        return divider;
    }

    private void showRangeItems(InsuPolicyInfo insuPolicyInfo) {
        // Nothing is drawn for a missing or empty range list. The previous rows then stay, because
        // removeAllViews comes after this check.
        if (insuPolicyInfo == null || insuPolicyInfo.getInsuRange() == null
                || insuPolicyInfo.getInsuRange().size() == 0) {
            return;
        }

        rangeItemLayout.removeAllViews();

        InsuranceUtils.logDebug("Insurance", "insuPolicyInfo.getRangeItems:"
                + insuPolicyInfo.getInsuRange().size());

        int index = 0;

        // Defaults to 1 copy. An unparsable count keeps that default, so amounts are then shown
        // unmultiplied.
        int productNum = 1;
        try {
            productNum = Integer.parseInt(insuPolicyInfo.getProductNum());
        } catch (Exception ex) {

        }

        // Unchecked cast: getInsuRange is treated as a List of InsuranceRange.
        for (InsuranceRange insuranceRange : (List<InsuranceRange>) insuPolicyInfo.getInsuRange()) {

            index++;

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView rangeLeftView = new TextView(this);
            rangeLeftView.setText(insuranceRange.getRangeItem());
            rangeLeftView.setTextAppearance(this, R.style.product_range_item_left);
            rangeLeftView.setGravity(Gravity.LEFT);
            rangeLeftView.setPadding(12, 4, 0, 4);

            TextView rangeRightView = new TextView(this);

            // 多份时按份数累加保额，保留数值后的单位文字
            if (productNum > 1) {
                // Example: with productNum 3, the trimmed amount and 3 go to multiplyAmount, and
                // its result is shown as is. With 1 copy or an unparsable count, the raw amount is
                // shown.
                String balanceAmount = insuranceRange.getAmount().trim();

                String totalAmount = CommonUtils.multiplyAmount(balanceAmount, productNum);

                rangeRightView.setText(totalAmount);
            } else {

                rangeRightView.setText(insuranceRange.getAmount());
            }

            rangeRightView.setTextAppearance(this, R.style.product_range_item_right);

            rangeRightView.setGravity(Gravity.CENTER);

            // Label and amount split the row 70/30 by weight with zero base widths, and a 1-pixel
            // vertical divider sits between them.
            linearLayout.addView(rangeLeftView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
            View dividerView = new View(this);
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
            dividerView.setBackgroundResource(R.color.product_range_border);

            linearLayout.addView(dividerView);
            linearLayout.addView(rangeRightView, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));
            rangeItemLayout.addView(linearLayout);

            // Dividers go only between rows: with 3 items, one follows row 1 and one follows row
            // 2, but none follows row 3.
            if (index != insuPolicyInfo.getInsuRange().size()) {

                // Each horizontal divider is wrapped in its own vertical layout before being
                // added.
                LinearLayout dividerLayout = new LinearLayout(ProlicyQueryActivity.this);
                dividerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                dividerLayout.setOrientation(LinearLayout.VERTICAL);
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        1));
                divider.setBackgroundResource(R.color.product_range_border);

                dividerLayout.addView(divider);
                rangeItemLayout.addView(dividerLayout);
            }
        }
    }

    /**
     * Builds one horizontal row in which the label keeps its natural width and the value fills the
     * rest. 8-pixel top and bottom margins separate the rows.
     */
    private LinearLayout createInfoRow(String key, String value) {
        LinearLayout linearLayout = new LinearLayout(ProlicyQueryActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 8, 0, 8);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView keyTextView = new TextView(ProlicyQueryActivity.this);
        keyTextView.setText(key);
        keyTextView.setTextAppearance(this, R.style.prolicy_left);
        keyTextView.setPadding(5, 2, 0, 2);

        TextView valueTextView = new TextView(ProlicyQueryActivity.this);

        valueTextView.setText(value);

        valueTextView.setTextAppearance(this, R.style.prolicy_right);
        valueTextView.setPadding(5, 2, 0, 2);

        linearLayout.addView(keyTextView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(valueTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        return linearLayout;
    }

    /**
     * 未返回承保公司时，按保单号长度推断
     */
    private String resolveInsurerName(InsuPolicyInfo insuPolicyInfo) {
        // Only an absent or empty insurer name is replaced. The choice uses the length of the text
        // now in the input box: 15 characters gives one fixed name, 22 another, and any other
        // length an empty name.
        try {
            if (insuPolicyInfo.getInsuName() == null || "".equals(insuPolicyInfo.getInsuName())) {
                switch (policyNoInput.getText().toString().length()) {
                    case 15:
                        insuPolicyInfo.setInsuName("中国人保");
                        break;

                    case 22:
                        insuPolicyInfo.setInsuName("中国人寿");
                        break;

                    default:
                        insuPolicyInfo.setInsuName("");
                        break;
                }
            }
        }
        catch (Exception ex) {
            // Any exception while resolving leaves the name empty.
            insuPolicyInfo.setInsuName("");
        }

        // A non-empty name stored on the policy is reused by later calls without being inferred
        // again.
        return insuPolicyInfo.getInsuName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        InsuranceUtils.logDebug("Insurance", "ProlicyQueryActivity:onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.prolicy_query);

        // getParent() is null when the activity is not embedded; then only a toast is shown, and
        // the fields stay null, which onResume checks.
        parentActivity = (InsuranceActivity) getParent();

        if (parentActivity == null) {
            InsuranceUtils.showToast(this, "请联系我们的客户人员");
            return;
        }
        // The title is shown in the host activity's title area.
        parentActivity.showTitle("保单查询");

        prolicyLayout = (LinearLayout) findViewById(R.id.llProlicyQuery_Prolicy);
        rangeLayout = (LinearLayout) findViewById(R.id.llProlicyQuery_Range);

        prolicyLayout.setVisibility(View.GONE);
        rangeLayout.setVisibility(View.GONE);

        policyNoInput = (AutoCompleteTextView) findViewById(R.id.actvPolicyQuery_InsuPolicy);
        // Suggestions come from InsuranceManager.getPolicyLogs(), read once at creation.
        ArrayAdapter<String> autoCompleteAdapter = new ArrayAdapter<String>(this,
                R.layout.auto_complete_item,
                InsuranceManager.getInstance(this).getPolicyLogs());
        policyNoInput.setAdapter(autoCompleteAdapter);

        hiddenView = findViewById(R.id.vPolicyQuery_Hidden);
        queryButton = (Button) findViewById(R.id.btnPolicyQuery_Query);
        forgetButton = (TextView) findViewById(R.id.btnPolicyQuery_Forget);

        queryButton.setOnClickListener(clickListener);
        // The underlined text makes the forget item look like a link; it shares clickListener with
        // the query button.
        forgetButton.setText(Html.fromHtml("<u>忘记保单号？</u>"));
        forgetButton.setOnClickListener(clickListener);

        rangeItemLayout = (LinearLayout) findViewById(R.id.llProlicyQuery_RangeItem);

        Intent intent = getIntent();
        if (intent != null) {
            try {
                // Errors here, including a bad price inside showPolicyInfo, are logged rather than
                // ending creation.
                policyNoInput.setText(intent.getStringExtra("PolicyNo"));

                policyInfo = (InsuPolicyInfo) intent
                        .getSerializableExtra("InsuPolicyInfo");
                showPolicyInfo(policyInfo);
            }
            catch (Exception e) {
                InsuranceUtils.logError("Insurance", e);
            }

        }

        // Menu placement is tied to the query button.
        setMenuLocation(queryButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is not called for the back key, so its default back handling does not run
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截后退键
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {

        // When "policy_no" is missing or empty, it is set to an empty string on the intent.
        Intent intent = getIntent();

        String policyNo = intent.getStringExtra("policy_no");
        if (StringUtils.isEmpty(policyNo)) {
            intent.putExtra("policy_no", "");
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Not hosted: onCreate set up nothing to resume.
        if (parentActivity == null) {
            return;
        }
        // Focus moves to the hidden view, so the input box does not hold it on return.
        hiddenView.requestFocus();
        Intent intent = getIntent();

        String policyNo = intent.getStringExtra("policy_no");

        // A query runs only for a non-empty "policy_no" that differs from the typed text, so
        // resuming with the same number does not query again.
        if (!StringUtils.isEmpty(policyNo) && !policyNo.equals(policyNoInput.getText().toString())) {

            policyNoInput.setText(policyNo);
            queryPolicy(0);
        }
    }

}
