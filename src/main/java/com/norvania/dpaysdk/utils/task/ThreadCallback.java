package com.norvania.dpaysdk.utils.task;

/**
 * Told by a {@link TaskThread} when it has finished a task (10) or is ending (11).
 */
public interface ThreadCallback {
	void onStateChanged(TaskThread thread, int state);
}
