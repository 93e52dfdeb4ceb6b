/*
 * Wraps a Dialog around one FrameLayout, created in the constructor, so the window is sized and
 * shown first and filled later through addContentView.
 */
package com.android.ebaoxian.insurance.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog without a title whose window has a fixed size; a width or height of 0 means
 * wrap_content. Content goes into its frame through addContentView(View).
 */
public class FrameDialog extends Dialog {

	private FrameLayout frame;

	public FrameDialog(Context context, int width, int height, Boolean cancelable) {
		super(context);
		// Must precede setContentView; Android throws when a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		frame = new FrameLayout(context);
		setContentView(frame);
		// So a width of 680 and a height of 0 give a window 680 pixels wide that is as tall as its
		// content.
		getWindow().setLayout(width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
				height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height);
	}

	public void addContentView(View view) {
		frame.addView(view);
	}
}
