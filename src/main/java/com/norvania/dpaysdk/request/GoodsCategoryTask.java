/*
 * Requests one page of goods categories through PayApiFacade. From the GoodsCategoryListResponse
 * it forwards the overall total and that page's category list to the listener. The page and page
 * size are fixed at construction, so each page needs its own task.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.listener.DPayGetGoodsCategoryListListener;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.GoodsCategoryListResponse;

class GoodsCategoryTask extends ListenerTask {

    int page;
    int pageSize;

    public GoodsCategoryTask(int page, int pageSize,
                             DPayGetGoodsCategoryListListener listener) {
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public Object call(Object... parameters) {
        return PayApiFacade.requestGoodsCategories(page, pageSize);
    }

    @Override
    public void handleResult(DPayResultCode code, Object r) {
        GoodsCategoryListResponse resp = (GoodsCategoryListResponse) r;
        ((DPayGetGoodsCategoryListListener) listener).onGetGoodsCategoryList(code,
                resp.getTotal(), resp.getGoodsCategories());
    }

}
