/*
 * Access-ordered LinkedHashMap for ImageCache's strong bitmaps; the last constructor argument is
 * LinkedHashMap's access-order flag, so reads move entries to the newest end.
 */
package com.norvania.dpaysdk.utils.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruBitmapMap extends LinkedHashMap
{
    private static final long serialVersionUID = -7547187865297433349L;
    final ImageCache owner;

    LruBitmapMap( ImageCache imagecache, int i, float f, boolean flag )
    {
        super(i, f, flag);
        owner = imagecache;
    }

    /**
     * Runs after each put. Once size passes 15, the eldest entry is copied into
     * ImageCache.softCache as a soft reference and removed, so inserting a 16th entry evicts the
     * least recently used bitmap.
     */
    protected boolean removeEldestEntry(Map.Entry entry)
    {
        boolean flag;
        if ( size() > 15)
        {
            ImageCache.softCache.put((String)entry.getKey(), new SoftReference( ( Bitmap ) entry.getValue()));
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
}
