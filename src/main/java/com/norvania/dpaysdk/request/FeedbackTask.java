/*
 * Submits feedback through PayApiFacade.requestFeedback with the stored type, content and contact,
 * and reports only the converted result code to the DPayFeedbackListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayFeedbackListener;
import com.norvania.dpaysdk.net.PayApiFacade;

class FeedbackTask extends ListenerTask {


    int type;
    String content;
    /**
     * Holds the value that FeedbackRequest receives as phone.
     */
    String contact;


    public FeedbackTask(int type, String content, String contact,
                        DPayFeedbackListener listener) {
        this.type = type;
        this.content = content;
        this.contact = contact;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestFeedback(type, content, contact);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        ((DPayFeedbackListener) listener).onFeedback(code);
    }

}
