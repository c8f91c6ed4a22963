/*
 * Runnable that opens the stored URL with an ACTION_VIEW intent; unlike the other tasks here it
 * starts the activity from STA.active instead of platform.appContext.
 */
package com.dralatec.pub.os;

import android.content.Intent;
import android.net.Uri;

import st.STA;

class OpenUrlTask implements Runnable {

	final AndroidPlatform platform;

	private final String url;

	OpenUrlTask(final AndroidPlatform platform, final String url) {
		this.platform = platform;
		this.url = url;
	}

	@Override
	public void run() {
		final Uri uri = Uri.parse(this.url);
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		STA.active.startActivity(it);
	}

}
