/*
 * Public entry for submitting feedback: it wraps the type, content, phone contact and listener in
 * a FeedbackTask and hands that task to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class FeedbackRequest extends PageCallbackGuard {

    public FeedbackRequest(int type, String content, String phone,
                           DPayFeedbackListener listener) {
        this(new FeedbackTask(type, content, phone, listener));
    }

    private FeedbackRequest(PageCallback callback) {
        super(callback);
    }
}
