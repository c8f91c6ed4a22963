/*
 * Public entry for looking up the status of a goods order: it wraps the order id and listener in a
 * GoodsOrderStatusTask and hands that task to PageCallbackGuard as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetGoodsOrderStatusListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class GoodsOrderStatusRequest extends PageCallbackGuard {

    private GoodsOrderStatusRequest(PageCallback callback) {
        super(callback);
    }

    public GoodsOrderStatusRequest(String orderId, DPayGetGoodsOrderStatusListener listener) {
        this(new GoodsOrderStatusTask(orderId, listener));
    }
}
