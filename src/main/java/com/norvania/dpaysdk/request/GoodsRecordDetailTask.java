/*
 * Fetches a single goods record, identified by type and id, through PayApiFacade. It hands the
 * record from the GoodsRecordDetailResponse to the DPayGetGoodsRecordDetailListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsRecordDetailResponse;

class GoodsRecordDetailTask extends ListenerTask {


    int type;
    /**
     * Set from the recordId argument of GoodsRecordDetailRequest.
     */
    int id;

    public GoodsRecordDetailTask(int type, int id, DPayGetGoodsRecordDetailListener listener) {
        this.type = type;
        this.id = id;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestGoodsRecordDetail(type, id);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        // This runs for every result code while the listener is live, not only for success.
        GoodsRecordDetailResponse resp = (GoodsRecordDetailResponse) r;
        ((DPayGetGoodsRecordDetailListener) listener).onGetGoodsRecordDetail(code,
                resp.getRecord());
    }

}
