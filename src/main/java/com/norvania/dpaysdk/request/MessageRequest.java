/*
 * Public entry for one page of messages: it puts the page, page size and listener into a
 * MessageTask, which is handed to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetMessageListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class MessageRequest extends PageCallbackGuard {

    public MessageRequest(int page, int pageSize, DPayGetMessageListener listener) {
        this(new MessageTask(page, pageSize, listener));
    }

    private MessageRequest(PageCallback callback) {
        super(callback);
    }
}
