/*
 * Public entry for reporting goods consumption: it puts the type, time and listener into a
 * ConsumeGoodsTask, which PageCallbackGuard receives as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayConsumeGoodsListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class ConsumeGoodsRequest extends PageCallbackGuard {

    public ConsumeGoodsRequest(int type, int time, DPayConsumeGoodsListener listener) {
        this(new ConsumeGoodsTask(type, time, listener));
    }

    private ConsumeGoodsRequest(PageCallback callback) {
        super(callback);
    }
}
