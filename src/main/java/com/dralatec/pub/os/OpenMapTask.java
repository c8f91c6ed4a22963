/*
 * Runnable that asks another app to show a map position by starting ACTION_VIEW on a geo URI.
 */
package com.dralatec.pub.os;

import android.content.Intent;
import android.net.Uri;

class OpenMapTask implements Runnable {

	final AndroidPlatform platform;

	private final double latitude;

	private final double longitude;

	OpenMapTask(final AndroidPlatform platform, final double latitude, final double longitude) {
		this.platform = platform;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void run() {
		// Latitude comes first: 31.2 and 121.5 give "geo:31.2,121.5", using Java's default
		// double-to-string form.
		final Uri uri = Uri.parse("geo:" + latitude + "," + longitude);
		// geo:纬度,经度
		final Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Intent.ACTION_VIEW用来做其他程序的功能调用（用来引用外部程序来完成自己无法完成的功能，比如打电话，发邮件，发短信，立即启动浏览器等）。
		platform.appContext.startActivity(it);
	}

}
