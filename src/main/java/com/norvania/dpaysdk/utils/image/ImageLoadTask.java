/*
 * Loads one URL's bitmap through ImageLoader.loadBitmap in the background, stores it in ImageCache
 * and shows it in the target view. The view is held weakly. The bitmap is applied only if the task
 * was not cancelled, the view still exists, and ImageLoader.viewUrls still maps the view to this
 * URL, so a view that was since given another URL keeps the newer image.
 */
package com.norvania.dpaysdk.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvania.dpaysdk.utils.async.AsyncTask2;

import java.lang.ref.WeakReference;

class ImageLoadTask extends AsyncTask2
{
    private boolean cancelled;
    private String url;
    private WeakReference imageViewRef;

    public ImageLoadTask( String url, ImageView imageView ) {
        super();
        this.url = url;
        imageViewRef = new WeakReference(imageView);
    }

    private boolean isStale()
    {
        return !url.equals(ImageLoader.viewUrls.get(imageViewRef.get()));
    }

    @Override
    public Object doInBackground(Object... params)
    {
        return ImageLoader.loadBitmap(url);
    }

    @Override
    public void onCancelled(String threadName)
    {
        cancelled = true;
        super.onCancelled(threadName);
    }

    @Override
    public void onSuccess(String threadName, Object result)
    {
        if (result != null)
        {
            Bitmap bitmap = (Bitmap) result;
            // The bitmap is cached even when the task was cancelled or the view has moved on, so
            // the next request for this URL finds it.
            ImageCache.getInstance().put( url, bitmap );
            if ( !cancelled )
            {
                ImageView imageView = (ImageView) imageViewRef.get();
                if (imageView != null && !isStale())
                    imageView.setImageBitmap(bitmap);
            }
        }
        super.onSuccess(threadName, result);
    }
}
