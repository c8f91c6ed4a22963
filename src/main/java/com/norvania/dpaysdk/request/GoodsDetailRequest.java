/*
 * Public entry for fetching details of several goods: it puts the id list and listener into a
 * GoodsDetailTask, which PageCallbackGuard receives as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetGoodsDetailListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

import java.util.ArrayList;

public class GoodsDetailRequest extends PageCallbackGuard {


    private GoodsDetailRequest(PageCallback callback) {
        super(callback);
    }

    public GoodsDetailRequest(ArrayList ids, DPayGetGoodsDetailListener listener) {
        this(new GoodsDetailTask(ids, listener));
    }

}
