/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): it records what the
 * game tells it and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkingDataGA {
	/** Each call, as "method:argument". */
	public static final List<String> log = new ArrayList<String>();
	/** Each event's parameters, in the order of the events. */
	public static final List<Map> eventParams = new ArrayList<Map>();

	public static void onEvent(Context context, String eventId, Map params) {
		log.add("onEvent:" + eventId);
		eventParams.add(params == null ? null : new HashMap(params));
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void onResume(Activity activity) {
		log.add("onResume:" + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		log.add("onPause:" + activity.getClass().getName());
	}
}
