/*
 * Delivers AsyncTask2 callbacks on the main looper: message 1 carries progress arguments, and
 * message 2 carries a finished TaskRequest.
 */
package com.norvania.dpaysdk.utils.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {
	
	final AsyncTask2 owner;

	public MainHandler(AsyncTask2 context, Looper looper) {
		super(looper);
		owner = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			owner.onProgress((Object[]) msg.obj);
		} else if (msg.what == 2) {
			TaskRequest r = (TaskRequest) msg.obj;
			// A request dropped by cancelAll reports no result, but its retry and the next pending
			// task still go ahead.
			if (r.isActive()) {
				owner.onSuccess(r.getKey(), r.getResult());
			}
			if (r.retry != null) {
				r.retry.retry();
			}
			owner.drainPending();
		}
	}

}
