/*
 * Splash screen that shows a loading message and checks for data updates on a background thread
 * through SplashUpdateCheckTask. startUpdate shows a second message and runs SplashLoadTask on
 * another thread. updateInfo and handler are package-visible for those tasks.
 */
package com.android.ebaoxian.insurance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.product.UpgradeInfo;

/**
 * 启动页，检测数据更新
 * 
 * @see UpdateActivity
 * 
 */
public class SplashActivity extends UpdateActivity {

    UpgradeInfo updateInfo;

    Handler handler = new SplashHandler(this);

    /**
     * 在后台线程中检测数据
     */
    private void startUpdateCheck() {
        // Each call starts a fresh thread; onCreate makes the only call shown.
        new Thread(new SplashUpdateCheckTask(this)).start();
    }

    final void startUpdate() {
        showLoading("正在更新，最好在开启WIFI的状态进行更新，请稍后...", false);
        new Thread(new SplashLoadTask(this)).start();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        showLoading("正在检测数据,整个过程可能需要一段时间，请稍后...", false);

        startUpdateCheck();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash, and the key is then still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 后退键关闭启动页
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
