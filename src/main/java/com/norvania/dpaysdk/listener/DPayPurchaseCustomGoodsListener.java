package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the result of buying custom goods, or that the user canceled.
 */
public abstract class DPayPurchaseCustomGoodsListener extends DPayListener {
	public abstract void onPurchaseCustomGoods(DPayResultCode code, String accountId,
			String accountName);

	public abstract void onCanceled();
}
