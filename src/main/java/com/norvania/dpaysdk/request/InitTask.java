/*
 * Requests version data at startup. On a successful UserNameResponse it fills in the session
 * account from the returned user name. The task has no listener, so the inherited onSuccess never
 * reaches the empty handleResult.
 */
package com.norvania.dpaysdk.request;

import android.text.TextUtils;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.UserNameResponse;

class InitTask extends ListenerTask {

    public InitTask() {
        listener = null;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApi.requestVersion();
    }

    @Override
    public void handleResult(DPayResultCode code, Object result) {
    }

    @Override
    public void onSuccess(String url, Object result) {
        UserNameResponse resp = (UserNameResponse) result;
        if (DPayResultCode.getResultCode(resp.getResultCode().code) == DPayResultCode.SUCCESS) {
            // An account already in the session is never overwritten, and an empty returned name
            // is ignored.
            if (TextUtils.isEmpty(DPayUserSession.getInstance().getAccount())) {
                if (!TextUtils.isEmpty(resp.getUserName())) {
                    DPayUserSession.getInstance().setAccount(resp.getUserName());
                }
            }

        }
        super.onSuccess(url, result);
    }
}
