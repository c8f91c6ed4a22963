/*
 * Requests one page of messages through PayApiFacade with the stored page and page size. From the
 * MessageListResponse it forwards the total count and that page's messages to the
 * DPayGetMessageListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetMessageListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.MessageListResponse;

class MessageTask extends ListenerTask {


    int page;
    int pageSize;

    public MessageTask(int page, int pageSize, DPayGetMessageListener listener) {
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestMessages(page, pageSize);
    }

    @Override
    public void handleResult(DPayResultCode code, Object result) {
        // The cast requires requestMessages to have produced a MessageListResponse; any other type
        // fails with ClassCastException.
        MessageListResponse resp = (MessageListResponse) result;
        ((DPayGetMessageListener) listener).onGetMessage(code, resp.getTotal(),
                resp.getMessages());
    }


}
