/*
 * Base for the request tasks: subclasses supply call and handleResult. onSuccess converts the
 * response's result code and passes it to handleResult only while a listener is set and not
 * canceled.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayListener;
import com.norvania.dpaysdk.network.response.BaseResponse;
import com.norvania.dpaysdk.page.PageCallback;

public abstract class ListenerTask implements PageCallback {

    protected DPayListener listener;

    @Override
    public void onStart() {

    }

    public abstract void handleResult(DPayResultCode code, Object r);

    /**
     * A failure reaches no listener unless a subclass overrides this method.
     */
    @Override
    public void onFail(String url) {
    }

    @Override
    public void onSuccess(String url, Object result) {
        if (listener != null && !listener.isCanceled()) {
            BaseResponse r = (BaseResponse) result;
            handleResult(DPayResultCode.getResultCode(r.getResultCode().code), r);
        }
    }
}
