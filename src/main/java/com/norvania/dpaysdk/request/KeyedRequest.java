/*
 * Public entry for a user info lookup by key, run as a KeyedTask that has no listener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class KeyedRequest extends PageCallbackGuard {

    private KeyedRequest(PageCallback callback) {
        super(callback);
    }

    public KeyedRequest(String key) {
        this(new KeyedTask(key));
    }

}
