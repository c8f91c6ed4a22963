package com.norvania.dpaysdk.utils.task;

/**
 * Work that a {@link TaskThread} runs: the work itself, then its result on the worker thread.
 */
public interface Task {
	Object doInBackground(Object... params);

	void onResult(Object result, TaskThread thread);

	void onNameChanged(String threadName);

	/**
	 * Optional; a task that ignores errors does not need to override it.
	 */
	default void onError(String errorMsg) {
	}
}
