/*
 * Requests user info for the stored key through PayApi. Because the listener is null, the
 * inherited onSuccess forwards nothing, and this class does not read the response.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.net.PayApi;

class KeyedTask extends ListenerTask {


    String key;

    public KeyedTask(String key) {
        this.key = key;
        listener = null;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApi.requestUserInfo(key);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
    }

}
