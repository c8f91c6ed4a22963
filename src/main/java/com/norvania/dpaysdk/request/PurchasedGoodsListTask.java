/*
 * Requests one page of purchased goods records through PayApiFacade, filtered by keyword and
 * ordered by sort code. From the GoodsRecordsResponse it forwards the total and that page's
 * records to the listener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsRecordsResponse;

class PurchasedGoodsListTask extends ListenerTask {


    /**
     * Receives the value that PurchasedGoodsListRequest calls category.
     */
    String keyword;
    int page;
    int pageSize;
    int sort;

    public PurchasedGoodsListTask(String keyword, int sort, int page,
                                  int pageSize, DPayGetPurchasedGoodsListListener listener) {
        this.keyword = keyword;
        this.page = page;
        this.pageSize = pageSize;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        // Arguments are sent as keyword, sort, page and page size, the same order GoodsListTask
        // uses.
        return PayApiFacade.requestPurchasedGoodsList(keyword, sort, page, pageSize);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        GoodsRecordsResponse resp = (GoodsRecordsResponse) r;
        ((DPayGetPurchasedGoodsListListener) listener).onGetPurchasedGoodsList(code,
                resp.getTotal(), resp.getGoodsRecords());
    }

}
