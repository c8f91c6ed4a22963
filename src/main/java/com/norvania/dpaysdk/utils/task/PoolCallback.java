/*
 * Passes each TaskThread state report to its TaskPool's dispatch, running on the reporting thread.
 */
package com.norvania.dpaysdk.utils.task;

class PoolCallback implements ThreadCallback {

	final TaskPool owner;

	PoolCallback(TaskPool taskpool) {
		owner = taskpool;
	}

	@Override
	public void onStateChanged(TaskThread taskthread, int i) {
		owner.dispatch(taskthread, i);
	}
}
