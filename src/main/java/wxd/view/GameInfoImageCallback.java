/*
 * Sets the loaded icon bitmap on the game info screen when the loader calls back, skipping it when
 * no icon address was given or no bitmap arrived.
 */
package wxd.view;

import android.graphics.Bitmap;

import wxd.util.AsyncImageLoader;

class GameInfoImageCallback implements AsyncImageLoader.Callback {
	final GameInfoActivity activity;

	GameInfoImageCallback(GameInfoActivity act) {
		this.activity = act;
	}

	@Override
	public void imageLoaded(String imageUrl, Bitmap bitmap) {
		if (activity.icons != null) {
			if (bitmap != null) {
				activity.Image_icon.setImageBitmap(bitmap);
			}
		}
	}
}
