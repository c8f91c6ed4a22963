/*
 * Fetches app configuration through PayApi.requestConfig. A success AppDetailResponse stores its
 * app detail in DPayUserSession, and any other code is logged through ErrorReporter with the
 * response's message. A null result or a failure leaves the session unchanged.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.network.response.AppDetailResponse;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.utils.ErrorReporter;

public class SessionHandler implements PageCallback {


    @Override
    public Object call(Object... args) {
        return PayApi.requestConfig();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFail(String url) {
    }

    @Override
    public void onSuccess(String url, Object result) {
        if (result != null) {
            AppDetailResponse resp = (AppDetailResponse) result;
            if (resp.getResultCode() == ErrorCode.SUCCESS) {
                DPayUserSession.getInstance().setAppDetail(resp.getAppDetail());
            } else {
                // The app detail stored earlier in the session stays as it was.
                ErrorReporter.logError(resp.getResultCode().message);
            }
        }

    }
}
