/*
 * Queries a recharge by order id and external trade number through PayApiFacade. It forwards the
 * pay status and extra data from the PayStatusResponse to the DPayGetRechargeStatusListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetRechargeStatusListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.PayStatusResponse;

class RechargeStatusTask extends ListenerTask {


    String orderId;
    String outTradeNo;

    public RechargeStatusTask(String orderId, String outTradeNo,
                              DPayGetRechargeStatusListener listener) {
        this.orderId = orderId;
        this.outTradeNo = outTradeNo;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestRechargeStatus(orderId, outTradeNo);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        // Both values are forwarded for any result code, so the listener decides what a
        // non-success code means for them.
        PayStatusResponse resp = (PayStatusResponse) r;
        ((DPayGetRechargeStatusListener) listener).onGetRechargeStatus(code,
                resp.getPayStatus(), resp.getExtra());
    }


}
