/*
 * Claim-help screen hosted inside an InsuranceActivity container. Each clicked view carries a tag
 * that picks a local HTML page under the Claim folder of the app data directory, together with a
 * title. The page opens in WebActivity through the parent, which also shows the title and its back
 * button.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.FileUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

public class ClaimActivity extends BaseActivity
{
  private InsuranceActivity parentActivity;

  public void onClick(View v)
  {
    // Every view wired to this handler needs a tag, because a null tag throws here. An unmatched
    // tag leaves both title and url empty, and the intent below is still sent.
    String tag = v.getTag().toString();
    String path = "file://" + FileUtils.getAppDataDir(this) + "Claim/";
    String title = "";
    String url = "";
    if (tag.equals("CLAIM_PHONE_URL"))
    {
      title = "报案电话";
      url = path + "phone.html";
    }
    else if (tag.equals("CLAIM_PROCESS_URL"))
    {
      title = "理赔流程";
      url = path + "process.html";
    }
    else if (tag.equals("CLAIM_MATERIAL_URL"))
    {
      title = "申请资料";
      url = path + "material.html";
    }
    else if (tag.equals("CLAIM_APPLY_TIME_URL"))
    {
      title = "申请时效";
      url = path + "applytime.html";
    }
    else if (tag.equals("CLAIM_TIME_URL"))
    {
      title = "理赔时效";
      url = path + "time.html";
    }
    else if (tag.equals("CLAIM_DISCLAIME_URL"))
    {
      title = "查询方式"; 
      url = path + "query.html";
    }

    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("url", url);
    intent.putExtra("ischild", true);
    intent.setAction("com.android.ebaoxian.insurance.activity.WebActivity");
    // The intent is routed through the parent container rather than started directly, so the page
    // appears inside it.
    this.parentActivity.showActivity(intent);

    this.parentActivity.showTitle(title);
    this.parentActivity.backButton.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.claim);
    // getParent is null when this screen is started on its own rather than inside the container;
    // in that case only a toast asking the user to contact staff is shown.
    this.parentActivity = ((InsuranceActivity)getParent());
    if (this.parentActivity == null) {
      InsuranceUtils.showToast(this, "请联系我们的客户人员");
    }
 
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }
}
