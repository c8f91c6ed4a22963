/*
 * Keeps bitmaps by URL in two tiers: a strong, access-ordered map of up to 15 entries guarded by
 * its own lock, and a map of soft references that receives whatever the strong map evicts. get
 * checks the strong tier first and falls back to the soft tier, dropping soft entries whose bitmap
 * was collected. scheduleClear empties both tiers once calls have stopped for 30 seconds.
 */
package com.norvania.dpaysdk.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache
{
    private static ImageCache instance;

    static final ConcurrentHashMap softCache = new ConcurrentHashMap(7);

    private final HashMap lruCache = new LruBitmapMap(this, 7, 0.75F, true);

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that first
     * calls getInstance, and that thread must have one.
     */
    private final Handler handler = new Handler();

    private final Runnable clearTask = new ClearCacheTask(this);

    public static synchronized ImageCache getInstance()
    {
        if ( instance == null )
            instance = new ImageCache();
        return instance;
    }

    private ImageCache() {
    }

    public Bitmap get(String url)
    {
        synchronized (lruCache)
        {
            Bitmap bitmap = (Bitmap) lruCache.get(url);
            if (bitmap != null)
            {
                // Removing and re-putting moves the entry to the most recently used end.
                lruCache.remove(url);
                lruCache.put(url, bitmap);
                return bitmap;
            }
        }
        SoftReference ref = (SoftReference) softCache.get(url);
        if (ref != null)
        {
            Bitmap bitmap = (Bitmap) ref.get();
            if (bitmap != null)
                return bitmap;
            softCache.remove(url);
        }
        return null;
    }

    public void put(String url, Bitmap bitmap)
    {
        if (bitmap != null)
            synchronized (lruCache)
            {
                lruCache.put(url, bitmap);
            }
    }

    public void scheduleClear()
    {
        // Cancelling any pending clear before posting pushes the clear back, so it runs 30 seconds
        // after the last call.
        handler.removeCallbacks(clearTask);
        handler.postDelayed(clearTask, 30000L);
    }

    public void clear() {
        lruCache.clear();
        softCache.clear();
    }
}
