/*
 * Keeps one shared list of the SDK's open activities. closeAll can finish them all, and remove
 * tells the exit listener held by DPayManager once the list becomes empty.
 */
package com.norvania.dpaysdk;

import android.app.Activity;

import com.norvania.dpaysdk.listener.DPaySDKExitListener;

import java.util.ArrayList;

public class DPayActivityManager {

	private static DPayActivityManager instance = null;
	private ArrayList activities = new ArrayList();

	private DPayActivityManager() {

	}

	private void notifySdkExit() {
		DPaySDKExitListener sdkExitListener = DPayManager.getSDKExitListener();
		if (sdkExitListener != null) {
			sdkExitListener.onExit();
		}
	}

	private final void finishActivity(Activity activity) {
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public static DPayActivityManager getInstance() {
		if (instance == null) {
			instance = new DPayActivityManager();
		}
		return instance;
	}

	public boolean add(Activity activity) {
		return activities.add(activity);
	}

	public void closeAll() {
		for (int i = activities.size() - 1; i >= 0; --i) {
			finishActivity((Activity) activities.get(i));
		}
	}

	/**
	 * Removing an activity that isn't listed does nothing. Because add accepts duplicates, one
	 * remove of a twice-added activity leaves the list non-empty and sends no exit notice.
	 */
	public Activity remove(Activity activity) {
		if (activity != null && activities.contains(activity)) {
			activities.remove(activity);
			if (activities.isEmpty()) {
				notifySdkExit();
			}
		}
		return activity;
	}

}
