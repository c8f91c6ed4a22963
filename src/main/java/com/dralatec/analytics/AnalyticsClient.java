package com.dralatec.analytics;

import java.util.Map;

/**
 * Analytics stub: every call except onEvent is unsupported.
 */
public class AnalyticsClient {

	public void onBegin(final String string) {
		throw new UnsupportedOperationException();
	}

	public void onCompleted(final String string) {
		throw new UnsupportedOperationException();
	}

	public String getDeviceId() {
		throw new UnsupportedOperationException();
	}

	public void setLevel(final int integer) {
		throw new UnsupportedOperationException();
	}

	public void onEvent(final String string, final Map map) {
		map.clear();
	}

	public void onUse(final String string, final int integer) {
		throw new UnsupportedOperationException();
	}

	public void onPurchase(final String string, final int integer, final double double1) {
		throw new UnsupportedOperationException();
	}

	public void onReward(final double double1, final String string) {
		throw new UnsupportedOperationException();
	}

	public void onChargeRequest(final String string, final String string2, final double double1, final String string3, final double double4, final String string4) {
		throw new UnsupportedOperationException();
	}

	public void onChargeSuccess(final String string) {
		throw new UnsupportedOperationException();
	}

	public void onFailed(final String string, final String string2) {
		throw new UnsupportedOperationException();
	}

	public void setAccount(final String string) {
		throw new UnsupportedOperationException();
	}

	public void setAccountName(final String string) {
		throw new UnsupportedOperationException();
	}

	public void setAccountType(final String string) {
		throw new UnsupportedOperationException();
	}

	public void setGameServer(final String string) {
		throw new UnsupportedOperationException();
	}

	public void setGender(final String string) {
		throw new UnsupportedOperationException();
	}

	public void setAge(final int integer) {
		throw new UnsupportedOperationException();
	}
}
