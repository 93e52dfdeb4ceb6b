/*
 * Handles the two header buttons of the special-products screen. Back just closes it, and Home
 * starts the main screen by action name and then closes this one.
 */
package com.android.ebaoxian.insurance.activity;

import android.content.Intent;
import android.view.View;

import com.android.ebaoxian.insurance.R;

class ProductSpecialClickListener implements View.OnClickListener {
    final ProductSpecialActivity activity;

    ProductSpecialClickListener(ProductSpecialActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Clicks from any other view id fall through the switch and do nothing.
        switch (v.getId()) {
        case R.id.btnProductSpecial_Back:
            this.activity.finish();
            break;
        case R.id.btnProductSpecial_Home:
            Intent intent = new Intent("com.android.ebaoxian.insurance.activity.InsuranceActivity");
            this.activity.startActivity(intent);
            this.activity.finish();
            break;
        }
    }
}
