/*
 * Shows remote images in views. displayImage records which URL each view wants and either serves a
 * cached bitmap at once or starts an ImageLoadTask. loadBitmap is the blocking fetch that the task
 * runs, and it checks the cache before downloading.
 */
package com.norvania.dpaysdk.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvania.dpaysdk.utils.UrlParser;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader  {
    /**
     * Weak keys drop an entry once its view is collected, and the latest URL put for a view
     * replaces the earlier one.
     */
    static Map viewUrls = Collections.synchronizedMap( new WeakHashMap());

    public static Bitmap loadBitmap(String src)
    {
    	Bitmap bitmap = ImageCache.getInstance().get(src);
        if ( bitmap == null )
    	{
	        try {
				// Any failure, including a malformed URL, is printed and leaves bitmap null, which
				// is then returned.
				bitmap = UrlParser.fetchBitmap( new URL(src));
				if ( bitmap != null )
					ImageCache.getInstance().put(src, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        return bitmap;
    }
    
    public static void displayImage(String url, ImageView imageView) {
    	ImageCache.getInstance().scheduleClear();
        // Recorded before any load starts, so an older task still running for this view finds a
        // different URL and leaves the view alone.
        viewUrls.put( imageView, url );
        Bitmap bitmap = ImageCache.getInstance().get( url );
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        	new ImageLoadTask( url, imageView ).execute();
    }
}
