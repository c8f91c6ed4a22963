package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayGoodsOrder;

/**
 * Told the state of a goods order.
 */
public abstract class DPayGetGoodsOrderStatusListener extends DPayListener {
	public abstract void onGetGoodsOrderStatus(DPayResultCode code, DPayGoodsOrder order);
}
