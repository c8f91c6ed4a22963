package com.norvania.dpaysdk;

/**
 * Transfer state of a recharge; 0 means not yet transferred.
 */
public final class DPayConfig$RechargeStatus {
	public static final int TRANSFERED = 1;
	public static final int TRANSFER_FAILED = 2;
	public static final int UNTRANSFERED = 0;
}
