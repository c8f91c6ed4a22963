/*
 * Public entry for the detail of one goods record: it puts the record type, record id and listener
 * into a GoodsRecordDetailTask, which PageCallbackGuard receives as its callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayGetGoodsRecordDetailListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class GoodsRecordDetailRequest extends PageCallbackGuard {

    public GoodsRecordDetailRequest(int type, int recordId,
                                    DPayGetGoodsRecordDetailListener listener) {
        this(new GoodsRecordDetailTask(type, recordId, listener));
    }

    private GoodsRecordDetailRequest(PageCallback callback) {
        super(callback);
    }
}
