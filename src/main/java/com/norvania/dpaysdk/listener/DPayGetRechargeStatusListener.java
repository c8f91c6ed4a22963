package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the pay state of a recharge and its extra field.
 */
public abstract class DPayGetRechargeStatusListener extends DPayListener {
	public abstract void onGetRechargeStatus(DPayResultCode code, int payStatus, String extra);
}
