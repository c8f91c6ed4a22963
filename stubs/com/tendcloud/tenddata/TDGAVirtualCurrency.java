/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): it records charges
 * and rewards in TalkingDataGA.log.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount, String paymentType) {
		TalkingDataGA.log.add("onChargeRequest:" + orderId + "," + iapId + "," + currencyAmount + ","
				+ currencyType + "," + virtualCurrencyAmount + "," + paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.log.add("onChargeSuccess:" + orderId);
	}

	public static void onReward(double virtualCurrencyAmount, String reason) {
		TalkingDataGA.log.add("onReward:" + virtualCurrencyAmount + "," + reason);
	}
}
