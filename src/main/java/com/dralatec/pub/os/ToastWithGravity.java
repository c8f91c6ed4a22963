/*
 * Runnable that shows a short Toast anchored at the top centre of the screen.
 */
package com.dralatec.pub.os;

import android.view.Gravity;
import android.widget.Toast;

class ToastWithGravity implements Runnable {

	final AndroidPlatform platform;

	private final CharSequence text;

	private final int x;

	private final int y;

	ToastWithGravity(final AndroidPlatform platform, final CharSequence text, final int x, final int y) {
		this.platform = platform;
		this.text = text;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		final Toast toast = Toast.makeText(platform.appContext, this.text, Toast.LENGTH_SHORT);
		// x and y are pixel offsets from that anchor; x=0, y=100 keeps the Toast centred and 100
		// pixels below the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, this.x, this.y);
		toast.show();
	}

}
