package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsRecordDetail;

/**
 * Told the detail of one purchase record.
 */
public abstract class DPayGetGoodsRecordDetailListener extends DPayListener {
	public abstract void onGetGoodsRecordDetail(DPayResultCode code, DPayGoodsRecordDetail record);
}
