/*
 * Worker loop for TaskPool. It waits while it has no task, runs doInBackground and then onResult
 * on its own thread, records the finish time and reports state 10, on which the pool assigns the
 * next task or clears it. The state field is 0 while waiting, 1 once a task is assigned and 2
 * after requestStop, which ends the loop and triggers the final report of 11.
 */
package com.norvania.dpaysdk.utils.task;

public class TaskThread extends Thread {

	private ThreadCallback pool;

	private Task task;
	private Object[] args;

	private long lastRunTime;

	private int state;

	protected TaskThread(ThreadCallback poolCallback) {
		pool = poolCallback;
	}

	public void reportName() {
		if (task != null)
			task.onNameChanged(getName());
	}

	protected void assignTask(Task task, Object... args) {
		this.task = task;
		this.args = args;
		if (task != null) {
			synchronized (this) {
				state = 1;
				notify();
			}
		}
	}

	public void requestStop() {
		synchronized (this) {
			state = 2;
			notify();
		}
	}

	protected int getRunState() {
		return state;
	}

	protected long getLastRunTime() {
		return lastRunTime;
	}

	public Task getTask() {
		return task;
	}

	public void run() {
		while (state != 2) {
			if (task == null) {
				synchronized (this) {
					try {
						// The task and stop checks are repeated under the lock, so a notify sent
						// before this wait is not lost.
						if (task == null && state != 2) {
							state = 0;
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				continue;
			}
			Object out = task.doInBackground(args);
			task.onResult(out, this);
			lastRunTime = System.currentTimeMillis();
			// The task stays set until dispatch replaces or clears it; without that call the loop
			// would run the same task again.
			pool.onStateChanged(this, 10);
		}
		pool.onStateChanged(this, 11);
	}
}
