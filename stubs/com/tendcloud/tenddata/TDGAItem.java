/*
 * Stand-in for the TalkingData game analytics SDK (not served by any registry): it records item
 * purchases and uses in TalkingDataGA.log.
 */
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.log.add("onPurchase:" + item + "," + number + "," + price);
	}

	public static void onUse(String item, int number) {
		TalkingDataGA.log.add("onUse:" + item + "," + number);
	}
}
