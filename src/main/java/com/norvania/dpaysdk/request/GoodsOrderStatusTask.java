/*
 * Looks up one goods order by id through PayApiFacade and passes the order from the
 * GoodsOrderResponse, with the converted result code, to the DPayGetGoodsOrderStatusListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsOrderResponse;

class GoodsOrderStatusTask extends ListenerTask {


    String orderId;

    public GoodsOrderStatusTask(String orderId, DPayGetGoodsOrderStatusListener listener) {
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestGoodsOrderStatus(orderId);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        // The order is forwarded for a non-success code too, so the listener must check the code
        // before it uses the order.
        GoodsOrderResponse resp = (GoodsOrderResponse) r;
        ((DPayGetGoodsOrderStatusListener) listener).onGetGoodsOrderStatus(code, resp.getOrder());
    }

}
