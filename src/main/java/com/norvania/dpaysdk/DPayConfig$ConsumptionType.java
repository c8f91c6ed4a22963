package com.norvania.dpaysdk;

public final class DPayConfig$ConsumptionType {
	public static final int CONSUMPTION = 1;
	public static final int NOT_CONSUMPTION = 2;
	public static final int SUBSCRIBE = 3;
	public static final int UNDEFINED = 0;

	/**
	 * Unknown type codes, like UNDEFINED (0), get the undefined text.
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
