/*
 * Runs as a JUnit test so that Robolectric supplies the Android runtime. It launches the splash
 * screen, takes the main ActivityGroup that the splash screen starts, and reads the category list
 * from the group's current embedded screen. It prints one line per row: texts walks each row's
 * view tree depth first and appends every TextView's text after a space.
 */
package com.android.ebaoxian.insurance.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ebaoxian.insurance.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the insurer-server stand-in, launches the app's launcher
 * screen in Robolectric, follows it to the main screen and prints the product categories it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		AppHost.online();
		android.app.Activity splash = Robolectric.buildActivity(
				com.android.ebaoxian.insurance.activity.SplashActivity.class).setup().get();
		android.app.ActivityGroup main = AppHost.next(splash);
		// The list belongs to the screen that the group's LocalActivityManager currently shows,
		// not to the group itself.
		android.app.Activity sorts = main.getLocalActivityManager().getCurrentActivity();
		ListView list = sorts.findViewById(R.id.lvProductSort);
		System.out.println("产品分类 (" + list.getAdapter().getCount() + "):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			// A null convertView makes the adapter build a fresh row view for each index.
			texts(list.getAdapter().getView(i, null, list), row);
			System.out.println(row);
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view instanceof TextView) {
			out.append(' ').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
