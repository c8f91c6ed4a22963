/*
 * Requests details for the stored list of goods ids through PayApiFacade. It then forwards the
 * resulting goods detail list, with the converted result code, to the DPayGetGoodsDetailListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetGoodsDetailListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsDetailsListResponse;

import java.util.ArrayList;

class GoodsDetailTask extends ListenerTask {


    /**
     * The field holds the caller's own list, so changes the caller makes before call runs are part
     * of the request.
     */
    ArrayList ids;

    public GoodsDetailTask(ArrayList ids, DPayGetGoodsDetailListener listener) {
        this.ids = ids;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestGoodsDetails(ids);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        GoodsDetailsListResponse resp = (GoodsDetailsListResponse) r;
        ((DPayGetGoodsDetailListener) listener).onGetGoodsDetail(code, resp.getGoodsDetails());
    }


}
