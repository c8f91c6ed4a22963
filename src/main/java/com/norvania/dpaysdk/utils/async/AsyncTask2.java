package com.norvania.dpaysdk.utils.async;

import android.os.Handler;
import android.os.Looper;

import com.norvania.dpaysdk.utils.task.Task;
import com.norvania.dpaysdk.utils.task.TaskListener;
import com.norvania.dpaysdk.utils.task.TaskPool;
import com.norvania.dpaysdk.utils.task.TaskThread;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs tasks asynchronously and reports their results on the main thread
 * 
 */
public abstract class AsyncTask2 implements TaskListener {

	/**
	 * Threads of the running tasks
	 */
	ConcurrentLinkedQueue runningTasks;

	/**
	 * list of tasks not executed yet
	 */
	private LinkedList pendingTasks;

	/**
	 * Maximum parallel tasks, default: Integer.MAX_VALUE
	 */
	private int maxConcurrent;

	/**
	 * Retries that cancelAll cancels. Entries leave through removeRetry.
	 */
	private ConcurrentLinkedQueue retryTasks;

	Handler handler;
	/**
	 * These match the codes MainHandler checks: 1 means progress, 2 means a finished request.
	 */
	private final int MSG_RUN = 1;
	private final int MSG_FINISH = 2;
	/**
	 * These keys are used as monitors by identity and are distinct objects per instance.
	 * waitingKey guards the pending queue, postKey guards the retries and runningKey guards the
	 * running threads.
	 */
	private String waitingKey = "";
	private String postKey = "";
	String runningKey = "";
	/**
	 * Indicate if a task should be queued when maxConcurrent tasks are
	 * already running
	 */
	private boolean queueWhenBusy = true;

	public AsyncTask2() {
		this(Integer.MAX_VALUE);
	}

	/**
	 * The handler is bound to the main looper, so results arrive on the main thread whichever
	 * thread constructs this object. Registering with the shared pool makes onTaskReady fire.
	 */
	public AsyncTask2(int maxTaskCount) {
		this.maxConcurrent = maxTaskCount;
		waitingKey = String.valueOf(this.hashCode()) + "WAITING";
		postKey = String.valueOf(this.hashCode()) + "_POST";
		runningKey = String.valueOf(this.hashCode()) + "_RUNNING";
		handler = new MainHandler(this, Looper.getMainLooper());
		runningTasks = new ConcurrentLinkedQueue();
		pendingTasks = new LinkedList();
		retryTasks = new ConcurrentLinkedQueue();
		TaskPool.getInstance().addListener(this);
	}

	/**
	 * Called on the calling thread before each task is started
	 */
	public void onPrepare() {
	}

	/**
	 * Called on the main thread for progress messages
	 * 
	 * @param params
	 *            variable amount of params
	 */
	public void onProgress(Object... params) {
	}

	/**
	 * Called on the main thread when a task has finished and its request is
	 * still active
	 * 
	 * @param taskKey
	 *            the key of the finished task
	 * @param result
	 *            the result of the task
	 */
	public void onSuccess(String taskKey, Object result) {
	}

	public void onFailed(String msg) {
	}

	/**
	 * Called when cancelAll drops a running task; its result will not be reported
	 *
	 * @param taskKey
	 *            the key of the task
	 */
	public void onCancelled(String taskKey) {
	}

	/**
	 * Called when a task could not be started right away
	 * 
	 * @param taskKey
	 *            the key of the task
	 * @param params
	 *            variable amount of parameters
	 */
	public void onUpdate(String taskKey, Object... params) {
	}

	/**
	 * Called when a pending task has been taken from the queue
	 * 
	 * @param taskKey
	 *            the key of the task
	 * @param params
	 *            variable amount of parameters
	 */
	public void onStatusChanged(String taskKey, Object... params) {
	}

	/**
	 * Called after a task has finished while queueing is disabled
	 */
	public void onQueueDrained() {

	}

	public abstract Object doInBackground(Object... params);

	/**
	 * Executes a task without parameters under a generated key
	 * 
	 * @return the taskKey associated with this task
	 */
	public String execute() {
		return executeTask(null, true, new Object[0]);
	}

	/**
	 * Execute a task with the specified key.
	 * 
	 * @param taskKey
	 *            the key to associate with this task, or null for a generated
	 *            one
	 * @param checked
	 *            if false, the task is not started while a task with the same
	 *            key is running or pending
	 * @param params
	 *            variable amount of parameters
	 * @return the taskKey associated with this task
	 */
	public String executeTask(String taskKey, boolean checked, Object... params) {
		return runTask(taskKey, checked, null, params);
	}

	/**
	 * Runs a task on behalf of a retry
	 * 
	 * @param taskKey
	 *            the key of the task
	 * @param rTask
	 *            the retry that runs the task
	 * @param params
	 *            variable amount of parameters
	 * @return the taskKey associated with this task
	 */
	String runWithCallback(String taskKey, final RetryTask rTask, Object... params) {
		return runTask(taskKey, true, rTask, params);
	}

	/**
	 * blocking=true always tries to start the task. blocking=false does nothing when the key is
	 * already running here or pending in the pool. The key is returned in every case.
	 */
	private String runTask(String taskKey, boolean blocking, final RetryTask rTask, Object... params) {

		// Runs before any check, so it fires even when the task is then not started.
		onPrepare();

		TaskRequest r = new TaskRequest(this);

		// A generated key is the request's hashCode as a decimal string.
		if (taskKey == null) {
			taskKey = String.valueOf(r.hashCode());
		}

		r.retry = rTask;
		r.blocking = blocking;
		r.key = taskKey;
		r.args = params;
		try {

			if (runningTasks.size() < maxConcurrent) {
				if (blocking) {
					TaskThread thread = TaskPool.getInstance().execute(taskKey, r, params);
					// A null thread means the pool could not start the task now. The request then
					// waits in pendingTasks until onTaskReady moves it.
					if (thread != null) {
						thread.setName(taskKey);
						runningTasks.add(thread);
					} else {
						synchronized (waitingKey) {
							pendingTasks.add(r);
						}
						onUpdate(taskKey, params);
					}
				} else {

					if (findRunning(taskKey) == null && TaskPool.getInstance().findPending(taskKey) == null) {

						TaskThread thread = TaskPool.getInstance().execute(taskKey, r, params);
						if (thread != null) {
							thread.setName(taskKey);
							runningTasks.add(thread);
						} else {
							synchronized (waitingKey) {
								pendingTasks.add(r);
							}
							onUpdate(taskKey, params);
						}

					}

				}
			} else {

				// With queueing off, the request is dropped, but onUpdate still reports it.
				if (queueWhenBusy) {
					synchronized (waitingKey) {
						pendingTasks.add(r);
					}
				}

				onUpdate(taskKey, params);

			}

		} catch (Exception exc) {
			// Any exception is printed and swallowed, and the key is still returned.
			exc.printStackTrace();
		}

		return taskKey;
	}

	private void cancelRetries() {
		synchronized (postKey) {
			for (RetryTask r : (ConcurrentLinkedQueue<RetryTask>) retryTasks) {
				r.cancel();
			}
			retryTasks.clear();
		}
	}

	/**
	 * Calls reportName on each running thread, forgets them all and cancels every retry.
	 * pendingTasks is left as it is.
	 */
	public void cancelAll() {
		synchronized (runningKey) {
			for (TaskThread thread : (ConcurrentLinkedQueue<TaskThread>) runningTasks) {
				thread.reportName();
			}
			runningTasks.clear();
		}
		cancelRetries();
	}

	void removeRetry(RetryTask r) {
		synchronized (postKey) {
			retryTasks.remove(r);
		}
	}

	/**
	 * Matches on thread name. runTask sets the name to the key, and onResult renames the thread
	 * once it is done.
	 */
	private TaskThread findRunning(String taskKey) {
		synchronized (runningTasks) {
			for (TaskThread t : (ConcurrentLinkedQueue<TaskThread>) runningTasks) {
				if (t.getName() != null && t.getName().equals(taskKey)) {
					return t;
				}
			}
			return null;
		}
	}

	/**
	 * Posts the retry to run after its delay in milliseconds
	 * 
	 * @param retry
	 * @return the key of the retry
	 */
	private String scheduleRetry(RetryTask retry) {
		retryTasks.add(retry);
		// Posted on the main handler, so run() is called on the main thread after retry.delay ms.
		handler.postDelayed(retry, retry.delay);
		return retry.key;
	}

	/**
	 * If the pending queue is not empty and queueing is enabled, this method
	 * will run the next task in the queue
	 */
	final void drainPending() {
		// Called on the main thread after each finished request. At most one queued request is
		// taken per call. A request with a retry goes back through the handler instead of running
		// now.
		synchronized (waitingKey) {

			if (pendingTasks.size() > 0 && queueWhenBusy) {
				TaskRequest t = (TaskRequest) pendingTasks.remove(0);
				// schedule the task
				if (t.retry == null) {
					runTask(t.key, t.blocking, t.retry, t.args);
				} else {
					scheduleRetry(t.retry);
				}
				onStatusChanged(t.key, t.args);
			}

			// With queueing off, this fires on every call.
			if (!queueWhenBusy) {
				onQueueDrained();
			}
		}
	}

	/**
	 * Moves a pool-started thread from pending to running, but only if its task is one of this
	 * instance's pending requests. Other threads are ignored.
	 */
	@Override
	public void onTaskReady(TaskThread thread) {

		synchronized (waitingKey) {

			Task t = thread.getTask();
			if (t != null && pendingTasks.indexOf(t) != -1) {
				runningTasks.add(thread);
				pendingTasks.remove(t);
			}

		}

	}
}
