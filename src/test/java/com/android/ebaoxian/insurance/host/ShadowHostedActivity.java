/*
 * Replaces Activity.getParent under Robolectric with a read of the activity's own mParent field,
 * so a screen embedded by an ActivityGroup gets its group back; a top-level screen, whose mParent
 * is unset, still gets null.
 */
package com.android.ebaoxian.insurance.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric's ShadowActivity answers null from getParent(), while the screens
 * hosted in the main screen's tabs read their ActivityGroup from it. This returns the real parent.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {
	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
