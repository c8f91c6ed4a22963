/*
 * Loads bitmaps by URL. If the shared cache holds a soft reference whose bitmap is still alive, it
 * is returned at once; otherwise a new thread downloads and decodes the image and posts the result
 * to the callback on the main thread. The cache is static, so all loader instances share it, and
 * each access locks it.
 */
package wxd.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/** 异步下载图片, 按地址缓存 */
public class AsyncImageLoader {

	public interface Callback {
		void imageLoaded(String imageUrl, Bitmap bitmap);
	}

	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** 有缓存时直接返回图片; 否则返回 null, 下载完成后在主线程回调 */
	public Bitmap loadImage(final String imageUrl, final Callback callback) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(imageUrl);
			// The garbage collector may clear a soft reference, so a cleared entry falls through
			// to a fresh download.
			if (ref != null && ref.get() != null)
				return ref.get();
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(imageUrl).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed download or decode is not cached, so the next call retries; the
				// callback still receives null.
				if (bitmap != null) {
					synchronized (cache) {
						cache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(imageUrl, result);
					}
				});
			}
		}.start();
		// null tells the caller to wait for the callback.
		return null;
	}
}
