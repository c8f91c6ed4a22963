package com.norvania.dpaysdk.listener;

/**
 * Told when the last SDK activity has closed.
 */
public abstract class DPaySDKExitListener extends DPayListener {
	public abstract void onExit();
}
