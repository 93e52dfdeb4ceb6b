/*
 * Builds the app's option menu as a full-width PopupWindow with about, feedback, update and exit
 * rows. The latest window and view are kept in static fields so dismissMenu, also called from
 * OutsideTouchListener, can close the window from anywhere.
 */
package com.android.ebaoxian.insurance;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class MenuPopup {

	private static PopupWindow popupWindow;
	private static View menuView;
	
	/**
	 * Each call inflates a new view and replaces the stored window, so dismissMenu only reaches
	 * the most recent one. The window is returned without being shown, leaving the caller to
	 * position and show it.
	 */
	public static PopupWindow showMenu(Activity activity,View.OnClickListener listener,View.OnKeyListener keyListener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        menuView = inflater.inflate(R.layout.menu_list, null);
        popupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        // 设置背景
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_menu_bg));
        // 设置触摸获取焦点
        popupWindow.setFocusable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 设置外部区域不可触摸
        popupWindow.setOutsideTouchable(false);
        // Touches outside are not passed through; the interceptor catches ACTION_OUTSIDE and
        // dismisses the window. Letting the view take focus in touch mode allows keyListener to
        // receive key events.
        menuView.setFocusableInTouchMode(true);
        popupWindow.setTouchInterceptor(new OutsideTouchListener());
        menuView.setOnKeyListener(keyListener);
        LinearLayout about = (LinearLayout) menuView.findViewById(R.id.menu_about);
        LinearLayout feedback = (LinearLayout) menuView.findViewById(R.id.menu_feedback);
        LinearLayout update = (LinearLayout) menuView.findViewById(R.id.menu_update);
        LinearLayout exit = (LinearLayout) menuView.findViewById(R.id.menu_exit);
        // All four rows share one click listener, which has to tell them apart itself.
        about.setOnClickListener(listener);
        feedback.setOnClickListener(listener);
        update.setOnClickListener(listener);
        exit.setOnClickListener(listener);
		return popupWindow;
	}
	
	
	/**
	 * Does nothing if no menu has been built yet or if it is already hidden.
	 */
	public static void dismissMenu() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        
	}
}
