package com.norvania.dpaysdk.listener;

/**
 * Told when a user has logged in.
 */
public abstract class DPayLoginListener extends DPayListener {
	public abstract void onLogin();
}
