/*
 * Shows a web page from the intent's "url" extra in a WebView with JavaScript on, using
 * ProductClauseWebViewClient. When the intent's "ischild" flag is false, the WebView becomes the
 * whole content view. Back first steps through the page history; on a child screen without history
 * it is not passed to the superclass.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.android.ebaoxian.insurance.R;

public class WebActivity extends BaseActivity {

    public WebView webView;

    Handler handler = new WebHandler(this);

    String url;

    private boolean isChild;

    /**
     * When a claims update is pending, loading goes through WebLoadTask on a new thread; otherwise
     * the url from the intent loads directly.
     */
    private void loadContent() {
        // A pending claim update is checked each time content loads, choosing between the worker
        // thread and a direct load.
        if (application.getClaimUpdate() != null) {
            new Thread(new WebLoadTask(this)).start();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.claim_item);
        webView = (WebView) findViewById(R.id.wvClaimItem_Content);

        // The loading message is shown before the url is read and the load starts.
        showLoading("页面加载中，请稍候...", false);

        Intent intent = getIntent();

        url = intent.getStringExtra("url");
        isChild = intent.getBooleanExtra("ischild", false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ProductClauseWebViewClient(this));
        loadContent();

        if (!isChild) {
            setContentView(webView);
        }
    }

    @Override
    protected void onDestroy() {
        // The client is detached and the cache cleared before the reference is dropped.
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // History navigation is tried before the child check, so a child screen with history still
        // goes back a page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else if (isChild && keyCode == KeyEvent.KEYCODE_BACK) {

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
