package com.norvania.dpaysdk.utils.task;

/**
 * Told by the {@link TaskPool} when a worker has taken a queued task.
 */
public interface TaskListener {
	void onTaskReady(TaskThread thread);
}
