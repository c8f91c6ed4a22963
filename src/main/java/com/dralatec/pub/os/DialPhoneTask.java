/*
 * Runnable that places a call to the stored number by starting an ACTION_CALL intent on a "tel:"
 * URI; Android requires the CALL_PHONE permission for this action.
 */
package com.dralatec.pub.os;

import android.content.Intent;
import android.net.Uri;

class DialPhoneTask implements Runnable {

	final AndroidPlatform platform;

	private final String phone;

	DialPhoneTask(final AndroidPlatform platform, final String phone) {
		this.platform = platform;
		this.phone = phone;
	}

	@Override
	public void run() {
		final Uri uri = Uri.parse("tel:" + this.phone);
		final Intent it = new Intent(Intent.ACTION_CALL, uri);
		platform.appContext.startActivity(it);
	}

}
