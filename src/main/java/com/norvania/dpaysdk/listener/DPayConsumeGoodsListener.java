package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the result of consuming purchased goods.
 */
public abstract class DPayConsumeGoodsListener extends DPayListener {
	public abstract void onConsumeGoods(DPayResultCode code);
}
