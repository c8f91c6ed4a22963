package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.entity.DPayRechargeOrder;

/**
 * Recharge callback that the host sets; the recharge screen tells it the order (its token as
 * rechargeId) with the pay status that the server gives when the recharge page is done.
 */
public abstract class DPayRechargeListener extends DPayListener {
	public abstract void onRecharge(DPayResultCode code, DPayRechargeOrder order);
}
