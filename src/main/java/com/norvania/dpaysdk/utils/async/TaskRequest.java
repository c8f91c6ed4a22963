package com.norvania.dpaysdk.utils.async;

import android.os.Message;

import com.norvania.dpaysdk.utils.task.AbstractTask;
import com.norvania.dpaysdk.utils.task.TaskThread;

/** Wraps a task and generates a callback when the task returns */
class TaskRequest extends AbstractTask {

	final AsyncTask2 owner;

	/**
	 * If not null, a queued request is run again through this RetryTask
	 */
	RetryTask retry;
	/**
	 * Used as the thread name while running and passed to onSuccess.
	 */
	String key;
	Object[] args;
	boolean blocking;
	private boolean active = true;
	private Object result;

	TaskRequest(AsyncTask2 context) {
		owner = context;
	}

	@Override
	public Object doInBackground(Object... params) {
		return owner.doInBackground(params);
	}

	@Override
	public void onResult(Object result, TaskThread thread) {
		// The result is stored before the message is sent, so handleMessage reads it on the main
		// thread.
		this.result = result;
		// the finished thread is no longer running
		synchronized (owner.runningKey) {
			// Removed before the finish message, so drainPending sees the freed slot.
			owner.runningTasks.remove(thread);
		}
		
		// Renaming the thread stops findRunning from matching this key on it.
		thread.setName(String.valueOf(thread.hashCode()));
		
		Message message = owner.handler.obtainMessage();
		// 2 is the finish code MainHandler handles, and obj carries this request.
		message.what = 2;
		message.obj = this;
		message.sendToTarget();
	}

	/**
	 * cancelAll reports the running thread's name here: the result is no longer wanted.
	 */
	@Override
	public void onNameChanged(String threadName) {
		active = false;
		owner.onCancelled(threadName);
	}

	@Override
	public void onError(String errorMsg) {
		super.onError(errorMsg);
		// No finish message is sent on error, so drainPending is not triggered from here.
		owner.onFailed(errorMsg);
	}

	public boolean isActive() {
		return active;
	}

	public Object getResult() {
		return result;
	}

	public String getKey() {
		return key;
	}

}
