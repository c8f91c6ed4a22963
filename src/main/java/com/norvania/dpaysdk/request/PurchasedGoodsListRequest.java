/*
 * Public entry for one page of goods already purchased: it puts the category, sort, page, size and
 * listener into a PurchasedGoodsListTask, which PageCallbackGuard receives as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetPurchasedGoodsListListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class PurchasedGoodsListRequest extends PageCallbackGuard {

    private PurchasedGoodsListRequest(PageCallback callback) {
        super(callback);
    }

    public PurchasedGoodsListRequest(String category, int sort, int page, int size,
                                     DPayGetPurchasedGoodsListListener listener) {
        this(new PurchasedGoodsListTask(category, sort, page, size, listener));
    }

}
