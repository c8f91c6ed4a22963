package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the result of a login with the stored account.
 */
public abstract class DPayQuickLoginListener extends DPayListener {
	public abstract void onLogin(DPayResultCode code);
}
