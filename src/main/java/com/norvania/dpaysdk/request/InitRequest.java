/*
 * Public entry for the startup version request, which runs an InitTask that has no listener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class InitRequest extends PageCallbackGuard {

    public InitRequest() {
        this(new InitTask());
    }

    private InitRequest(PageCallback callback) {
        super(callback);
    }
}
