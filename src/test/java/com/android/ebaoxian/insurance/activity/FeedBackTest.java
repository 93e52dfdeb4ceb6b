/*
 * Tests for the feedback screen, reached either from the main screen's MENU popup or by launching
 * its action. The screen's handler receives each server ApiResult, and recordAnswers wraps that
 * handler so the test sees every answer while the screen still handles it. Failed input checks
 * show a toast and send nothing. A "0000" result closes the screen with thanks, and any other code
 * shows its description and keeps the screen open.
 */
package com.android.ebaoxian.insurance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.ebaoxian.insurance.R;
import com.android.ebaoxian.insurance.host.AppHost;
import com.android.ebaoxian.insurance.product.ApiResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: feedback is checked, sent to the server, and thanked for. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

	/**
	 * The last ApiResult passed to the screen's handler; it stays null while only local checks
	 * fail.
	 */
	private ApiResult answer;

	@Before
	public void online() {
		AppHost.online();
	}

	@Test
	public void checksThenSendsFeedbackThatTheServerKeeps() {
		InsuranceActivity main = AppHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		main.menuPopup.getContentView().findViewById(R.id.menu_feedback).performClick();
		FeedBackActivity feedback = AppHost.next(main);
		recordAnswers(feedback);

		// A blank message fails first; the next submit has a message but an email that is not an
		// address or QQ number.
		submit(feedback, "  ", "");
		assertEquals("亲，请输入您的宝贵意见，谢谢！", ShadowToast.getTextOfLatestToast());
		submit(feedback, "理赔指南很清楚", "not-an-address");
		assertEquals("亲，请输入您的正确的邮箱或QQ号，谢谢！", ShadowToast.getTextOfLatestToast());
		// A wait that is met at once drains pending work, showing that no request was sent and no
		// loading dialog is left.
		AppHost.waitUntil(() -> true);
		assertNull(feedback.loadingDialog);
		assertNull(answer);

		// A valid submit goes to the server; the screen finishes only after a success answer
		// arrives.
		submit(feedback, "理赔指南很清楚", "user@example.com");
		AppHost.waitUntil(feedback::isFinishing);
		assertEquals("0000", answer.getResultCode());
		assertEquals("谢谢您提交的宝贵意见，我们会及时处理！", ShadowToast.getTextOfLatestToast());
		assertNull(feedback.loadingDialog);
	}

	@Test
	public void serverErrorResultIsShownAndTheScreenStaysOpen() {
		FeedBackActivity feedback = AppHost.launch(new Intent("com.android.ebaoxian.insurance.activity.FeedBackActivity"));
		feedback.showLoading("正在提交您的反馈意见，请稍后...", false);
		// Posts a server error straight to the handler, just as a finished request would, without
		// using the network.
		feedback.handler.obtainMessage(0, ApiResult.parseResult(
				"<Result><ResultCode>5001</ResultCode><ResultDesc>反馈内容不能为空</ResultDesc></Result>"))
				.sendToTarget();
		AppHost.waitUntil(() -> true);
		assertEquals("很抱歉！您提交的宝贵意见，有点小问题，反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertNull(feedback.loadingDialog);
	}

	private static void submit(FeedBackActivity feedback, String message, String email) {
		((EditText) feedback.findViewById(R.id.etFeedBack_Message)).setText(message);
		((EditText) feedback.findViewById(R.id.etFeedBack_Email)).setText(email);
		feedback.findViewById(R.id.btnFeedBack_Submit).performClick();
	}

	/** Keeps the server's answer as the screen's own handler receives it. */
	private void recordAnswers(FeedBackActivity feedback) {
		// Must run before the first submit so that every answer passes through the wrapper.
		Handler screen = feedback.handler;
		feedback.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answer = (ApiResult) msg.obj;
				screen.handleMessage(msg);
			}
		};
	}
}
