/*
 * Gathers stateless static helpers used across the app. The dialog helpers pair up:
 * showProgressDialog returns the FrameDialog it has already shown, and dismissDialog takes it
 * back, tolerating null or an already closed dialog. readStream takes over the stream it is given
 * and always closes it.
 */
package com.android.ebaoxian.insurance.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ebaoxian.insurance.InsuranceConfig;
import com.android.ebaoxian.insurance.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for logging, stream reading, toasts, the loading dialog and file permissions.
 */
public class InsuranceUtils {

	/**
	 * Logs only while InsuranceConfig.debug is set.
	 */
	public static void logDebug(String tag, String msg) {
		if (InsuranceConfig.debug) {
			// String.valueOf turns a null message into the text "null" rather than passing null
			// on.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void logError(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it. A null stream gives null.
	 */
	public static String readStream(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			// Decoding once, after all bytes are collected, keeps intact a multi-byte UTF-8
			// character that is split across two 4096-byte reads.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// Runs even when read throws, so the stream is closed on every path while the
			// IOException still reaches the caller.
			in.close();
		}
	}

	/**
	 * Safe to call from any thread: off the main thread the toast is posted to the main looper.
	 */
	public static void showToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Shows a loading dialog that the back key cannot cancel, built like BaseActivity.showLoading.
	 */
	public static FrameDialog showProgressDialog(Context context, String msg) {
		View loadingView = LayoutInflater.from(context).inflate(
				R.layout.dialog_progress, null);
		TextView textView = (TextView) loadingView
				.findViewById(R.id.dlg_content);
		textView.setText(msg);
		// Leaves 40 pixels of the screen width free, and the height of 0 makes the dialog wrap its
		// content; a 720-pixel screen gives a 680-pixel dialog.
		int dlgWidth = context.getResources().getDisplayMetrics().widthPixels - 40;
		FrameDialog dialog = new FrameDialog(context, dlgWidth, 0, false);
		dialog.show();
		dialog.addContentView(loadingView);
		return dialog;
	}

	public static void dismissDialog(FrameDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				// Any exception from dismiss is swallowed, so callers never see one.
				dialog.dismiss();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Runs "chmod mode path" and waits for it.
	 */
	public static void changePermissions(String mode, String path) {
		try {
			// waitFor blocks the calling thread until chmod exits; its exit status is not
			// examined, and a failure to start reaches only the log.
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
			logError("Insurance", e);
		}
	}
}
