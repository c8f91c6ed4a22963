package com.norvania.dpaysdk.utils.async;

/**
 * Wraps the delay and the task execution process.
 *
 */
class RetryTask implements Runnable {
	
	/**
	 * Maximum amount of attempts
	 */
	private int maxAttempts;
	int delay;
	String key;
	AsyncTask2 owner;
	private Object[] args;
	private boolean finished;
	private boolean cancelled;
	private int attempts;

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Runs on the main thread after each finished attempt. With maxAttempts 3, the retry reposts
	 * twice and is then removed from its owner.
	 */
	public void retry() {
		// posts itself again until the attempts are used up
		if (!finished && !cancelled) {
			attempts++;
			if (attempts < maxAttempts && !cancelled) {
				owner.handler.postDelayed(this, delay);
			}
			else {
				owner.removeRetry(this);
			}
		}

	}

	@Override
	public void run() {
		// A cancelled retry that was already posted still fires but starts nothing.
		if (!cancelled) {
			owner.runWithCallback(key, this, args);
		}
	}

}
