/*
 * Click listener that finishes the AboutActivity it was built with, so any view it is attached to
 * closes that screen.
 */
package com.android.ebaoxian.insurance.activity;

import android.view.View;

/**
 * 结束 Activity 事件
 * 
 * @see View.OnClickListener
 * 
 */
class FinishOnClickListener implements View.OnClickListener {

    final AboutActivity activity;

    FinishOnClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();

    }

}
