/*
 * Stand-in for the Baidu mobile statistics SDK (not served by any registry): it records the pages
 * that resume and pause, and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
	/** Each call, as "onResume:class" or "onPause:class". */
	public static final List<String> log = new ArrayList<String>();

	public static void onResume(Context context) {
		log.add("onResume:" + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log.add("onPause:" + context.getClass().getName());
	}
}
