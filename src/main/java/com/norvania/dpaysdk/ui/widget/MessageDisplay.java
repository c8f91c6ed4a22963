package com.norvania.dpaysdk.ui.widget;

import android.content.Context;
import android.widget.Toast;

import com.norvania.dpaysdk.resource.ResourceUtil;

/**
 * Shows the pages' messages as toasts. A message is the name of a string resource, or else the
 * text itself (such as the server's error message).
 */
public class MessageDisplay {
	private final Context context;

	public MessageDisplay(Context context) {
		this.context = context;
	}

	public void showInfo(String message) {
		show(message, Toast.LENGTH_SHORT);
	}

	public void showError(String message) {
		show(message, Toast.LENGTH_LONG);
	}

	private void show(String message, int duration) {
		// A text that matches the name of a string resource is shown as that resource's string,
		// not as written.
		String text = ResourceUtil.getStringId(message) != 0 ? ResourceUtil.getString(message) : message;
		Toast.makeText(context, text, duration).show();
	}
}
