/*
 * Requests one page of goods, filtered by a category string and ordered by a sort code. It then
 * forwards the total and that page's goods to the DPayGetGoodsListListener.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsListResponse;

class GoodsListTask extends ListenerTask {


    /**
     * Filled from the category argument and sent as the first argument of the request.
     */
    String keyword;
    int page;
    int pageSize;
    int sort;

    /**
     * Takes sort before page and size, which is the order GoodsListRequest passes them in.
     */
    public GoodsListTask(String category, int sort, int page, int pageSize,
                         DPayGetGoodsListListener listener) {
        this.keyword = category;
        this.page = page;
        this.pageSize = pageSize;
        this.sort = sort;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestGoodsList(keyword, sort, page, pageSize);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        GoodsListResponse resp = (GoodsListResponse) r;
        ((DPayGetGoodsListListener) listener).onGetGoodsList(code, resp.getTotal(),
                resp.getGoodsDetails());
    }

}
