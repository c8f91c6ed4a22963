package com.norvania.dpaysdk;

/**
 * Keys for the extras put on the recharge center intent; sender and reader must use the same
 * strings.
 */
public final class DPayConfig$IntentExtra {

	public static final String EXTRA_RECHARGE_AMOUNT = "extra_recharge_amount";

	public static final String EXTRA_RECHARGE_EXTRA = "extra_recharge_extra";

	public static final String EXTRA_RECHARGE_ID = "extra_recharge_id";

	public static final String EXTRA_RECHARGE_MODE = "extra_recharge_mode";

	public static final String EXTRA_RECHARGE_RESULT = "extra_recharge_result";

	public static final String EXTRA_URECHARGE_ID = "extra_urecharge_id";
}
