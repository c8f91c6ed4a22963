/*
 * Runnable that shows the given text as a Toast of length Toast.LENGTH_LONG, created on
 * platform.appContext.
 */
package com.dralatec.pub.os;

import android.widget.Toast;

class ShowLongToast implements Runnable {

	final AndroidPlatform platform;

	private final CharSequence text;

	ShowLongToast(final AndroidPlatform platform, final CharSequence text) {
		this.platform = platform;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(platform.appContext, this.text, Toast.LENGTH_LONG).show();
	}

}
