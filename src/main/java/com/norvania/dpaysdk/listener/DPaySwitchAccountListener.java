package com.norvania.dpaysdk.listener;

/**
 * Told when the account has been switched.
 */
public abstract class DPaySwitchAccountListener extends DPayListener {
	public abstract void onSwitchAccount();
}
