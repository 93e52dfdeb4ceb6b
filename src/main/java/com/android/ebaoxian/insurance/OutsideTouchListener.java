/*
 * Dismisses the shared menu popup when a touch lands outside it. It returns false so the popup
 * still receives and handles every event.
 */
package com.android.ebaoxian.insurance;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_OUTSIDE) {
            MenuPopup.dismissMenu();
        }
        // 要返回false
        return false;
    }

}
