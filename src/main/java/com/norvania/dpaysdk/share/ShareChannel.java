/*
 * Base for share channels: subclasses build their view in createView, getView caches it, and
 * destroy releases it.
 */
package com.norvania.dpaysdk.share;

import android.content.Context;
import android.view.View;

/**
 * 所有渠道都基于接口的方式
 */
public abstract class ShareChannel {

    protected View view;

    protected abstract View createView(Context context, String url, ShareCallback callback);

    /**
     * Later calls return the cached view and ignore their arguments.
     */
    public View getView(Context context, String url, ShareCallback callback) {
        if (view == null) {
            view = createView(context, url, callback);
        }
        return view;
    }

    public abstract void destroy();
}
