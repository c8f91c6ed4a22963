/*
 * Groups the SDK's shared constants: the intent extra keys that DPayManager puts on recharge
 * intents, the recharge transfer status codes, and the item consumption types with a readable
 * label for each.
 */
package com.norvania.dpaysdk;

/**
 * Holder whose constants live in its nested classes.
 */
public class DPayConfig {
	public static final class IntentExtra {

		public static final String EXTRA_RECHARGE_AMOUNT = "extra_recharge_amount";

		public static final String EXTRA_RECHARGE_EXTRA = "extra_recharge_extra";

		public static final String EXTRA_RECHARGE_ID = "extra_recharge_id";

		public static final String EXTRA_RECHARGE_MODE = "extra_recharge_mode";

		public static final String EXTRA_RECHARGE_RESULT = "extra_recharge_result";

		public static final String EXTRA_URECHARGE_ID = "extra_urecharge_id";
	}

	public static final class RechargeStatus {
		public static final int TRANSFERED = 1;
		public static final int TRANSFER_FAILED = 2;
		public static final int UNTRANSFERED = 0;
	}

	public static final class ConsumptionType {
		public static final int CONSUMPTION = 1;
		public static final int NOT_CONSUMPTION = 2;
		public static final int SUBSCRIBE = 3;
		public static final int UNDEFINED = 0;

		/**
		 * Returns the "undefined" label both for UNDEFINED and for any value outside 0 to 3, so an
		 * unknown type such as 7 gets the same text as 0.
		 */
		public static String getConsumptionText(int type) {
			String text = "未定义道具类型";
			switch (type) {
			case UNDEFINED:
				break;
			case CONSUMPTION:
				text = "消耗型道具";
				break;
			case NOT_CONSUMPTION:
				text = "非消耗型道具";
				break;
			case SUBSCRIBE:
				text = "订阅型道具";
				break;
			default:
				break;
			}
			return text;
		}
	}
}
