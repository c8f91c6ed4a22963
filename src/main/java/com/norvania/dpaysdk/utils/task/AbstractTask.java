/*
 * Supplies empty onResult and onNameChanged, so subclasses need to implement only the rest of
 * Task.
 */
package com.norvania.dpaysdk.utils.task;

public abstract class AbstractTask implements Task {

	@Override
	public void onResult(Object result, TaskThread thread) {
	}

	@Override
	public void onNameChanged(String threadName) {
	}

}
