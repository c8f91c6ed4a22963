/*
 * Runnable that clears the given ImageCache; scheduleClear posts it with a delay.
 */
package com.norvania.dpaysdk.utils.image;

class ClearCacheTask implements Runnable {
    final ImageCache owner;

    ClearCacheTask(ImageCache imagecache)
    {
        owner = imagecache;
    }

    @Override
    public void run() {
        owner.clear();
    }
}
