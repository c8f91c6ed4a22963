/*
 * A queued task with its arguments and the thread name TaskPool gives the worker that later takes
 * it.
 */
package com.norvania.dpaysdk.utils.task;

public class PendingTask {
	final TaskPool owner;

	public String name;

	public Task task;

	public Object[] args;

	public PendingTask(TaskPool taskpool, Task task, Object[] args) {
		owner = taskpool;
		this.task = task;
		this.args = args;
	}
}
