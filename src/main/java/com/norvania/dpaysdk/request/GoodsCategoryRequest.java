/*
 * Public entry for one page of goods categories: it wraps the page number, page size and listener
 * in a GoodsCategoryTask and hands that task to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetGoodsCategoryListListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class GoodsCategoryRequest extends PageCallbackGuard {

    public GoodsCategoryRequest(int page, int size,
                                DPayGetGoodsCategoryListListener listener) {
        this(new GoodsCategoryTask(page, size, listener));
    }

    private GoodsCategoryRequest(PageCallback callback) {
        super(callback);
    }
}
