/*
 * Switches accounts. onStart clears the user through DPayManager and alerts the switch listener
 * registered there. call sends the user id, as a string, to PayApi.requestOrderStatus.
 * handleResult alerts the task's own listener whatever the result.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;
import com.norvania.dpaysdk.net.PayApi;

class SwitchAccountTask extends ListenerTask {
	public SwitchAccountTask(DPaySwitchAccountListener listener) {
		this.listener = listener;
	}

	private void notifySwitchAccount() {
		DPaySwitchAccountListener listener;
		listener = DPayManager.getSwitchAccountListener();
		if (listener != null) {
			listener.onSwitchAccount();
		}
	}

	@Override
	public Object call(Object... args) {
		return PayApi.requestOrderStatus(String.valueOf(DPayManager.getUserId()));
	}

	@Override
	public void onStart() {
		super.onStart();
		DPayManager.resetUser();
		notifySwitchAccount();
	}

	@Override
	public void handleResult(DPayResultCode result, Object data) {
		if (this.listener != null) {
			((DPaySwitchAccountListener) this.listener).onSwitchAccount();
		}
	}

	@Override
	public void onSuccess(String from, Object data) {
		// This is set before super.onSuccess, so the new device id is already stored when the base
		// handler runs.
		DPayUserSession.getInstance().setDeviceId(
				"00000000000000000000000000000000");
		super.onSuccess(from, data);
	}
}
