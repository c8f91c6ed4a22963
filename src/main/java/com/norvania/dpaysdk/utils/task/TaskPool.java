/*
 * Singleton pool that runs Task objects on reusable TaskThread workers. execute hands a task to an
 * idle worker or starts a new one, and queues it only once the thread count reaches maxThreads.
 * Each worker reports through PoolCallback into dispatch after every task and when it exits.
 * dispatch then retires idle, expired workers and gives the reporting worker the next queued task
 * or none. execute and dispatch both lock the pool.
 */
package com.norvania.dpaysdk.utils.task;

import android.util.Log;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

public class TaskPool {

	private int maxIdle;
	private int maxThreads;
	private int timeout;

	private boolean enabled;

	private PoolCallback callback;
	private LinkedList threads;
	private LinkedList pending;

	private LinkedList listeners;

	private static TaskPool instance;

	public static synchronized TaskPool getInstance() {
		if (instance == null)
			instance = new TaskPool();
		return instance;
	}

	private TaskPool() {
		maxIdle = 3;
		timeout = 3000;
		maxThreads = 99999;
		enabled = true;
		callback = new PoolCallback(this);
		threads = new LinkedList();
		pending = new LinkedList();
		listeners = new LinkedList();
	}


	/**
	 * Runs on the worker thread itself: state 10 comes after each finished task, and 11 when its
	 * loop exits, which removes it. With more than maxIdle workers, it scans from the end down to
	 * index 1 and stops workers that are waiting (run state 0) and idle past timeout, until fewer
	 * than maxIdle remain; index 0 is never retired here.
	 */
	void dispatch(TaskThread thread, int state) {
		synchronized (this) {
			if (state == 11)
				threads.remove(thread);
			if (threads.size() > maxIdle) {
				for (int i = threads.size() - 1; i > 0; i--) {
					TaskThread t = (TaskThread) threads.get(i);
					if (t.getRunState() == 0 && isExpired(t)) {
						t.requestStop();
						try {
							threads.remove(t);
						} catch (ConcurrentModificationException e) {
							Log.e(getClass().getName(), e.getMessage());
						}
					}
					if (threads.size() < maxIdle)
						break;
				}

			}
			if (pending.size() > 0 && enabled) {
				PendingTask pt = (PendingTask) pending.remove(0);
				thread.setName(pt.name);
				thread.assignTask(pt.task, pt.args);
				// Listeners are told only when a worker takes a queued task, not when execute
				// assigns one directly.
				for (TaskListener listener : (LinkedList<TaskListener>) listeners)
					listener.onTaskReady(thread);

			} else {
				// Clearing the task makes the worker's run loop wait again and lets findIdleThread
				// pick it.
				thread.assignTask(null);
			}
		}
	}

	private boolean isExpired(TaskThread t) {
		// Example: with the 3000 ms timeout, a worker that last finished at 1000 ms counts as
		// expired from 4001 ms.
		return System.currentTimeMillis() - t.getLastRunTime() > timeout;
	}

	private TaskThread findIdleThread() {
		for (Iterator iterator = threads.iterator(); iterator.hasNext();) {
			TaskThread thread = (TaskThread) iterator.next();
			if (thread.getTask() == null && thread.getRunState() == 0)
				return thread;
		}

		return null;
	}

    /**
     * Returns the worker now running the task, or null when the task was queued. A new worker gets
     * its task before start, so its first loop runs the task directly.
     */
    public synchronized TaskThread execute(String threadName, Task task,
                                           Object... arg) {
		if (task == null)
			throw new IllegalArgumentException("\u4efb\u52a1\u4e0d\u80fd\u4e3anull");
		try {
			Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		TaskThread thread;
		if (threads.size() < maxThreads) {
			thread = findIdleThread();
			if (thread == null) {
				thread = new TaskThread(callback);
				threads.add(thread);
				thread.setName(threadName == null ? String.valueOf(thread
						.hashCode()) : threadName);
				thread.assignTask(task, arg);
				thread.start();
			} else {
				thread.setName(threadName == null ? String.valueOf(thread
						.hashCode()) : threadName);
				thread.assignTask(task, arg);
			}
		} else {
			PendingTask pt = new PendingTask(this, task, arg);
			pt.name = threadName == null ? String.valueOf(pt.hashCode())
					: threadName;
			pending.add(pt);
			thread = null;
		}
		return thread;
	}

    public PendingTask findPending(String name) {
		if (name != null) {
			for (Iterator iterator = pending.iterator(); iterator.hasNext();) {
				PendingTask pt = (PendingTask) iterator.next();
				if (pt.name.equals(name))
					return pt;
			}
		}
		return null;
	}

	public void addListener(TaskListener listener) {
		if (listener != null && listeners.indexOf(listener) == -1)
			listeners.add(listener);
	}

}
