/*
 * Public entry for checking the status of a recharge: it wraps the order id, external trade number
 * and listener in a RechargeStatusTask and hands that task to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class RechargeStatusRequest extends PageCallbackGuard {

    private RechargeStatusRequest(PageCallback callback) {
        super(callback);
    }

    public RechargeStatusRequest(String orderId, String outTradeNo,
                                 DPayGetRechargeStatusListener listener) {
        this(new RechargeStatusTask(orderId, outTradeNo, listener));
    }
}
