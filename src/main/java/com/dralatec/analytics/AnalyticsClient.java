/*
 * Offers analytics calls in which only onEvent does anything, and what it does is empty the map it
 * receives. Every other method throws no matter its input.
 */
package com.dralatec.analytics;

import java.util.Map;

/**
 * Analytics stub: every call except onEvent is unsupported.
 */
public class AnalyticsClient {

	/**
	 * Throws on every call, so code that reaches any method here other than onEvent fails at run
	 * time instead of being quietly skipped.
	 */
	public void onBegin(final String missionId) {
		throw new UnsupportedOperationException();
	}

	public void onCompleted(final String missionId) {
		throw new UnsupportedOperationException();
	}

	public String getDeviceId() {
		throw new UnsupportedOperationException();
	}

	public void setLevel(final int level) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Records nothing and only calls clear on the caller's map. A map the caller keeps using
	 * afterwards is empty, and a null map makes the call throw NullPointerException.
	 */
	public void onEvent(final String eventName, final Map map) {
		map.clear();
	}

	public void onUse(final String item, final int number) {
		throw new UnsupportedOperationException();
	}

	public void onPurchase(final String item, final int number, final double price) {
		throw new UnsupportedOperationException();
	}

	public void onReward(final double virtualCurrencyAmount, final String reason) {
		throw new UnsupportedOperationException();
	}

	public void onChargeRequest(final String orderId, final String iapId, final double currencyAmount, final String currencyType, final double virtualCurrencyAmount, final String paymentType) {
		throw new UnsupportedOperationException();
	}

	public void onChargeSuccess(final String orderId) {
		throw new UnsupportedOperationException();
	}

	public void onFailed(final String missionId, final String cause) {
		throw new UnsupportedOperationException();
	}

	public void setAccount(final String accountId) {
		throw new UnsupportedOperationException();
	}

	public void setAccountName(final String accountName) {
		throw new UnsupportedOperationException();
	}

	public void setAccountType(final String type) {
		throw new UnsupportedOperationException();
	}

	public void setGameServer(final String gameServer) {
		throw new UnsupportedOperationException();
	}

	public void setGender(final String gender) {
		throw new UnsupportedOperationException();
	}

	public void setAge(final int age) {
		throw new UnsupportedOperationException();
	}
}
