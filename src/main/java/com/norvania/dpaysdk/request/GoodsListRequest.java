/*
 * Public entry for one page of the goods list: it puts the category, sort, page, size and listener
 * into a GoodsListTask, which PageCallbackGuard receives as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetGoodsListListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class GoodsListRequest extends PageCallbackGuard {

    private GoodsListRequest(PageCallback callback) {
        super(callback);
    }

    public GoodsListRequest(String category, int sort, int page, int size,
                            DPayGetGoodsListListener listener) {
        this(new GoodsListTask(category, sort, page, size, listener));
    }
}
