/*
 * Shows a product's clauses. The comma-separated "name|url" list in the intent's "Clause" extra
 * becomes a column of underlined rows, each bound to a ClauseTabClickListener, and the first valid
 * clause is loaded. loadClauseUrl either shows a page in the embedded WebView behind a loading
 * message or, on short screens with more than two clauses, hides the WebView and passes the url to
 * an external viewer. The currentIndex, handler and clickListener fields are package-visible, so
 * the helper listener, handler and web client classes can reach this activity's state.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.util.CommonUtils;
import com.android.ebaoxian.insurance.util.InsuranceUtils;
import com.android.ebaoxian.insurance.util.StringUtils;

public class ProductClauseActivity extends UpdateActivity {

    private WebView webView;

    LinearLayout clauseLayout;

    private Button backButton;

    private Button homeButton;

    private TextView titleText;

    /**
     * One-based position of the clause row treated as selected. It begins at 1, the same row that
     * buildClauseList marks and loads first.
     */
    int currentIndex = 1;

    /**
     * Row number whose check icon starts visible and whose url loads first. Rows are numbered from
     * 1 because index is incremented before use.
     */
    private final int initialIndex = 1;

    Handler handler = new ProductClauseHandler(this);

    View.OnClickListener clickListener = new ProductClauseClickListener(this);

    /**
     * 绑定条款链接
     * 
     * @param url
     * @param textView
     */
    private void bindClauseLink(String url, TextView textView, int index, int total) {
        // Rows without a url or without a view get no listener, so tapping them does nothing.
        if (StringUtils.isEmpty(url) || textView == null) {
            return;
        }

        // The row index, url and clause total travel with the listener. The total is what
        // loadClauseUrl needs to choose between the WebView and an external viewer.
        textView.setOnClickListener(new ClauseTabClickListener(this, index, url, total));
    }

    /**
     * 初始化界面并加载条款列表
     */
    private void initViews() {
        clauseLayout = ((LinearLayout) findViewById(R.id.llProductClause_Clause));

        webView = (WebView) findViewById(R.id.wvProductClause_Content);

        backButton = (Button) findViewById(R.id.btnProductClause_Back);
        backButton.setOnClickListener(clickListener);

        titleText = (TextView) findViewById(R.id.tvProductClause_Title);

        homeButton = (Button) findViewById(R.id.btnProductClause_Home);
        homeButton.setOnClickListener(clickListener);

        Intent intent = getIntent();
        if (intent == null) {
            InsuranceUtils.showToast(this, "当前产品没有条款");
            finish();
        } else {
            setMenuLocation(backButton);

            titleText.setText("产品条款");

            String clauseUrls = intent.getStringExtra("Clause");
            if (StringUtils.isEmpty(clauseUrls)) {
                InsuranceUtils.showToast(this, "当前产品没有条款");
                finish();
            }

            clauseLayout.setVisibility(View.VISIBLE);

            // JavaScript and zoom controls are turned on before any url loads, and the custom
            // client is set so page events reach ProductClauseWebViewClient.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setWebViewClient(new ProductClauseWebViewClient(this));

            buildClauseList(clauseUrls);
        }
    }

    private void buildClauseList(String clauses) {
        // Old rows are cleared first, so rebuilding never duplicates them.
        clauseLayout.removeAllViews();
        if (StringUtils.isEmpty(clauses)) {
            return;
        }

        // A trailing comma is dropped; for example "A|u1,B|u2," becomes "A|u1,B|u2" and splits
        // into two items.
        if (clauses.endsWith(",")) {
            clauses = clauses.substring(0, clauses.length() - 1);
        }

        String[] itemClauses = clauses.split(",");

        if (itemClauses != null && itemClauses.length > 0) {
            int index = 0;

            int total = itemClauses.length;

            String initialClauseUrl = "";

            // Text row ids start at 101, since the id is incremented before use, while icon ids
            // reuse the 1-based index; the icon's RIGHT_OF rule refers to the text row's id.
            int itemId = 100;

            for (String itemClause : itemClauses) {
                // Each item must split on '|' into exactly a name and a url. Items with any other
                // number of parts are skipped and do not advance index, though total still counts
                // them.
                String[] clause = itemClause.split("\\|");
                if (clause != null && clause.length == 2) {
                    index++;

                    itemId++;
                    RelativeLayout layout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    param.setMargins(12, 8, 0, 8);
                    layout.setLayoutParams(param);

                    TextView textClause = new TextView(this);
                    textClause.setId(itemId);
                    textClause.setTextAppearance(this, R.style.product_clause);
                    textClause.setText(Html.fromHtml("<u>" + clause[0] + "</u>"));
                    textClause.setMovementMethod(LinkMovementMethod.getInstance());
                    textClause.setLinksClickable(true);
                    textClause.setPadding(12, 8, 0, 8);

                    InsuranceUtils.logDebug("Insurance", "width:"
                            + CommonUtils.getScreenWidth(this));
                    // Text width is capped at the screen width minus 80 pixels, leaving room for
                    // the 24-pixel check icon and its margins to the right.
                    textClause.setMaxWidth(CommonUtils.getScreenWidth(this) - 80);
                    RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.addView(textClause, param1);

                    ImageView imageClause = new ImageView(this, null,
                            R.style.product_clause_icon);
                    // Only the first row's check icon starts visible; each icon's id is then set
                    // to its row index.
                    if (index != initialIndex) {
                        imageClause.setVisibility(View.GONE);
                    }

                    imageClause.setId(index);
                    imageClause.setImageResource(R.drawable.choose);
                    RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(24, 24);
                    param2.addRule(RelativeLayout.RIGHT_OF, itemId);

                    param2.setMargins(12, 14, 12, 8);

                    imageClause.setLayoutParams(param2);
                    layout.addView(imageClause);

                    clauseLayout.addView(layout);

                    // A 1-pixel border view follows each row in the column.
                    View border = new View(this, null,
                            R.style.horizontal_border);
                    border.setBackgroundResource(R.color.insure_info_border);
                    clauseLayout.addView(border, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 1));

                    bindClauseLink(clause[1], textClause, index, total);

                    // Only the first valid clause's url is kept for the initial load.
                    if (index == initialIndex) {
                        initialClauseUrl = clause[1];
                    }
                }
            }

            // The total passed on is the raw item count, including items that failed to parse.
            loadClauseUrl(initialClauseUrl, total);
        }

    }

    /**
     * Example: 3 clauses on a screen 480 pixels high take the external path. 2 clauses, or any
     * count on an 800-pixel screen, load in the WebView behind a loading message.
     */
    void loadClauseUrl(String url, int total) {
        // 如果超过二个条款，且屏幕高度小于600，则跳转，否则不跳转
        if (total > 2 && CommonUtils.getScreenHeight(this) < 600) {
            webView.setVisibility(View.GONE);
            try {
                // A failure to start the external viewer leaves the WebView hidden and tells the
                // user.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ex) {
                InsuranceUtils.showToast(this, "无法打开产品条款");
            }
        } else {
            showLoading("页面加载中，请稍候...", false);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views by id.
        setContentView(R.layout.product_clause);

        // Registers this instance with the application under its full class name before the views
        // are built.
        application.registerActivity("com.android.ebaoxian.insurance.activity.ProductClauseActivity", this);

        initViews();

    }

    @Override
    protected void onDestroy() {
        // The view references are cleared before the superclass teardown runs.
        webView = null;
        clauseLayout = null;

        super.onDestroy();
    }

}
