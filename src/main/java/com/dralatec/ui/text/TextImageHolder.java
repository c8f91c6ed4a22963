/*
 * Reference-counted holder of a cached text image registered under a key in Tools.textImages.
 * retain adds one, and release subtracts one; once the count reaches zero or below, release frees
 * the image, lowers Tools.TextImageCount and removes the key.
 */
package com.dralatec.ui.text;

import com.dralatec.pub.CachedImage;
import com.dralatec.ui.UiManager;

import st.Tools;

public class TextImageHolder {


    private int refCount = 0;


    public CachedImage image = null;

    private String key = "";


    public TextImageHolder(String key, CachedImage image) {
        this.image = image;
        this.key = key;
    }

    public void retain() {
        if (UiManager.loadedFromFile) {
            this.refCount++;
        } else {
            this.refCount++;
        }
    }

    public void release() {
        this.refCount--;
        if (this.refCount <= 0
                && this.image != null) {
            // An exception from image.release() is ignored, yet the image is still dropped and the
            // key removed.
            try {
                Tools.TextImageCount--;
                this.image.release();
            } catch (Exception e) {
            }
            this.image = null;
            Tools.textImages.remove(key);
        }
    }

    /**
     * Frees the image whatever the count and resets the count to zero, but leaves the key in
     * Tools.textImages.
     */
    public void dispose() {
        if (this.image != null) {
            Tools.TextImageCount--;
            this.image.release();
            this.image = null;
            this.refCount = 0;
        }
    }
}
