package com.norvania.dpaysdk.listener;

/**
 * Base of the SDK's callbacks; a canceled listener is no longer told the result.
 */
public abstract class DPayListener {
	/**
	 * Volatile, so a cancel made on one thread is seen by the thread that delivers the result.
	 */
	private volatile boolean canceled;

	public boolean isCanceled() {
		return canceled;
	}

	public void cancel() {
		canceled = true;
	}
}
