/*
 * Sends a consumption report through PayApi.requestReport with the stored type and time. It then
 * passes only the converted result code to the DPayConsumeGoodsListener and never reads the
 * response body.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.net.PayApi;

class ConsumeGoodsTask extends ListenerTask {


    int type;
    int time;


    public ConsumeGoodsTask(int type, int time, DPayConsumeGoodsListener listener) {
        this.type = type;
        this.time = time;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApi.requestReport(type, time);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        ((DPayConsumeGoodsListener) listener).onConsumeGoods(code);
    }

}
