/*
 * On an account switch, turns off auto-login in the session and reopens the user center page with
 * mode 1, using the context given at construction.
 */
package com.norvania.dpaysdk;

import android.content.Context;

import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;

class ReopenUserCenterListener extends DPaySwitchAccountListener {
	private final Context context;

	ReopenUserCenterListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSwitchAccount() {
		DPayUserSession.getInstance().setAutoLogin(false);
		DPayUserCenterPages.start(this.context, 1);
	}
}
