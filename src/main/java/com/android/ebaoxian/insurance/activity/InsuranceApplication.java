/*
 * Holds process-wide state: a registry of open activities keyed by id, the claim update item, and
 * the exitConfirmed flag that the main screen's two-press exit relies on.
 */
package com.android.ebaoxian.insurance.activity;

import android.app.Activity;
import android.app.Application;

import com.android.ebaoxian.insurance.product.InfoItem;
import com.android.ebaoxian.insurance.util.InsuranceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class InsuranceApplication extends Application {
	private HashMap activities = null;
	private InfoItem claimUpdate;
	public Boolean exitConfirmed = false;

	public InfoItem getClaimUpdate() {
		return claimUpdate;
	}

	public void setClaimUpdate(InfoItem claimUpdate) {
		this.claimUpdate = claimUpdate;
	}

	/**
	 * Finishes every registered activity whose key differs from activityId when case is ignored,
	 * keeps the matching ones as the new registry, and swallows any exception.
	 */
	public void finishOthers(String activityId) {
		try {
			if (activities != null) {
				Set<Map.Entry<String, Activity>> s = activities.entrySet();
				HashMap sameNameActivities = new HashMap();
				for (Map.Entry<String, Activity> item : s) {
					if (!item.getKey().equalsIgnoreCase(activityId)) {
						item.getValue().finish();
						InsuranceUtils.logDebug("Insurance", "Exit:" + item.getKey());
					} else {
						sameNameActivities.put(item.getKey(), item.getValue());
					}
				}
				activities = sameNameActivities;
			}
		} catch (Exception e) {
		}
	}

	public void registerActivity(String activityId, Activity i) {
		if (activities == null) {
			activities = new HashMap();
		}
		// Registering an id again replaces the earlier activity, so each id maps to its latest
		// instance.
		if (!activities.containsKey(activityId)) {
			activities.put(activityId, i);
		} else {
			activities.remove(activityId);
			activities.put(activityId, i);
		}

	}
}
