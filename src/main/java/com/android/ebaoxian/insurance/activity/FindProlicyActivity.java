/*
 * Policy lookup screen hosted inside InsuranceActivity. The user enters an ID card number, with
 * suggestions drawn from past lookups that InsuranceManager keeps. doSearch validates the number
 * and starts QueryPolicyRunnable on a thread; results go to FindPolicyResultHandler. showProlicies
 * draws policy numbers as numbered, underlined, clickable rows with dividers between them. A list
 * passed in the launching intent is drawn at creation, and the screen redraws from prolicyList on
 * every resume.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.InsuranceManager;
import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.IdCardValidator;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.ArrayList;
import java.util.List;

public class FindProlicyActivity extends UpdateActivity
{
  private Button searchButton;
  AutoCompleteTextView idCardEdit;
  LinearLayout prolicyListLayout;
  InsuranceActivity parentActivity;
  private View hiddenView;
  private LinearLayout prolicyItemLayout;
  /**
   * Holds policy number strings. onResume redraws from this field, not from whatever showProlicies
   * last drew.
   */
  ArrayList prolicyList = null;
  /**
   * One listener and one handler are shared for the activity's lifetime and are bound to this
   * instance.
   */
  View.OnClickListener searchClickListener = new FindPolicyClickListener(this);
  Handler handler = new FindPolicyResultHandler(this);

  void doSearch(int queryType)
  {
    String keyword = this.idCardEdit.getText().toString().trim();
    IdCardValidator icValidate = new IdCardValidator();
    // An empty or invalid ID card number is rejected with a toast before any loading UI appears.
    if ((("".equals(keyword)) || (!(icValidate.isValid(keyword)))))
    {
      InsuranceUtils.showToast(this, getString(R.string.tip_find_key_length_error));
      return;
    }

    showCancelableLoading("查询中……");
    // The query runs on a worker thread; queryType is passed through unchanged.
    Thread proc = new Thread(new QueryPolicyRunnable(this, keyword, queryType));
    proc.start();
  }

  void showProlicies(List list) {
    // A null or empty list hides the whole section; rows drawn earlier stay in prolicyItemLayout
    // but are not visible.
    if ((list == null) || (list.size() == 0)) {
      this.prolicyListLayout.setVisibility(View.GONE);
      return;
    }

    this.prolicyListLayout.setVisibility(View.VISIBLE);

    // Clearing first stops repeated calls, such as the one on every resume, from stacking
    // duplicate rows.
    this.prolicyItemLayout.removeAllViews();
    for (int i = 0; i < list.size(); ++i) {
    	// Each element must be a String. Row numbers start at 1.
    	LinearLayout prolicyRow = createProlicyRow(String.valueOf(i + 1), (String)list.get(i));
    	prolicyItemLayout.addView(prolicyRow);
      // A 1-pixel divider goes only between rows, so 3 policies give 3 rows and 2 dividers.
      if (i != list.size() - 1) {
        View view = new View(this);
        view.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
        view.setBackgroundResource(R.color.insure_info_border);
        this.prolicyItemLayout.addView(view);
      }
    }
  }

  /**
   * Width 0 with weights 0.2 and 0.8 splits the space left after the divider 1:4. Padding
   * is in pixels.
   */
  private LinearLayout createProlicyRow(String number, String prolicyId)
  {
    LinearLayout layout = new LinearLayout(this);
    layout.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    layout.setOrientation(LinearLayout.HORIZONTAL);
    layout.setGravity(Gravity.CENTER);
    TextView tvNumber = new TextView(this);
    tvNumber.setText(number);
    tvNumber.setTextAppearance(this, R.style.prolicy_item_left);
    tvNumber.setPadding(0, 12, 0, 12);
    tvNumber.setGravity(Gravity.CENTER);
    layout.addView(tvNumber, new  LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));

    View view = new View(this);
    view.setLayoutParams(new  LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT));
    view.setBackgroundResource(R.color.insure_info_border);
    layout.addView(view);
    TextView tvLink = new TextView(this);
    // The underline marks the number as a link; tapping it runs PolicyQueryClickListener with this
    // policy id.
    tvLink.setText(Html.fromHtml("<u>" + prolicyId + "</u>"));
    tvLink.setOnClickListener(new PolicyQueryClickListener(this, prolicyId));
    tvLink.setTextAppearance(this, R.style.prolicy_item_right);
    tvLink.setPadding(0, 12, 0, 12);
    tvLink.setGravity(Gravity.CENTER);
    layout.addView(tvLink, new  LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f));

    return layout;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.find_prolicy);
    this.parentActivity = ((InsuranceActivity)getParent());
    if (this.parentActivity == null) {
      InsuranceUtils.showToast(this, "请联系我们的客户人员");
    } else {
      this.idCardEdit = ((AutoCompleteTextView) findViewById(R.id.actvFindProlicy_IdCard));
      // Previously queried ID card numbers become the autocomplete suggestions.
      List arrNumbers = InsuranceManager.getInstance(this).getIdCardLogs();
      ArrayAdapter<?> adapter = new ArrayAdapter(this, R.layout.auto_complete_item, arrNumbers);
      this.idCardEdit.setAdapter(adapter);
      this.hiddenView = findViewById(R.id.vFindProlicy_Hidden);
      this.searchButton = ((Button) findViewById(R.id.btnFindProlicy_Find));
      this.searchButton.setOnClickListener(this.searchClickListener);
      this.prolicyListLayout = ((LinearLayout) findViewById(R.id.llFindProlicy_ProlicyList));
      this.prolicyListLayout.setVisibility(View.GONE);
      this.prolicyItemLayout = ((LinearLayout) findViewById(R.id.llFindProlicy_ProlicyItem));

      Intent intent = getIntent();
      if (intent != null) {
    	  // A missing ProlicyList extra gives null, which showProlicies treats as an empty list
    	  // and hides the section.
    	  this.prolicyList = intent.getStringArrayListExtra("ProlicyList");
    	  showProlicies(this.prolicyList);
    	  this.idCardEdit.setText(intent.getStringExtra("IdCard"));
      }
      // The menu is placed relative to the search button.
      setMenuLocation(this.searchButton);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back is reported as unhandled and super is skipped, so the default handling of back does not
    // run for this child screen.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      return false;

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume()
  {
    // Moves focus to hiddenView so idCardEdit does not take focus on return; the last results are
    // then redrawn.
    // Not hosted: onCreate set up no views.
    if (this.parentActivity != null) {
      this.hiddenView.requestFocus();
      showProlicies(this.prolicyList);
    }
    super.onResume();
  }
}
