package com.norvania.dpaysdk.utils;

import java.math.BigDecimal;

public class NumberUtil {

	/**
	 * Rounds half up to the given number of decimals, e.g. round(2.345, 2) gives 2.35.
	 */
	public static double round(double value, int scale) {
		// Going through the decimal text rounds 2.345 as written, not as its slightly smaller
		// binary double.
		return new BigDecimal(String.valueOf(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
