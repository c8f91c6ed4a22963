package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the account's present, consumed and recharged totals.
 */
public abstract class DPayGetAccountDetailListener extends DPayListener {
	public abstract void onGetAccountDetail(DPayResultCode code, float presentTotal,
			float consumeTotal, float rechargeTotal);
}
