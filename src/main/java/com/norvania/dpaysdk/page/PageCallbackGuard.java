/*
 * Adapts a PageCallback to AsyncTask2: onPrepare forwards onStart, doInBackground runs call, and
 * results are forwarded. Once onFailed sets the volatile finished flag, later background runs
 * return null and success is no longer forwarded, although the superclass still receives it.
 */
package com.norvania.dpaysdk.page;

import com.norvania.dpaysdk.utils.async.AsyncTask2;

/**
 * 防止已失败的异步任务继续执行回调
 */

public class PageCallbackGuard extends AsyncTask2 {
	private PageCallback callback;

	protected volatile boolean finished;
	
	public PageCallbackGuard(PageCallback task){
		callback = task;
	}
	
	@Override
	public Object doInBackground(Object... params) {
		 return (finished) ? null : callback.call(params);
	}

	@Override
	public void onFailed(String errorString) {
		finished = true;
		callback.onFail(errorString);
		super.onFailed(errorString);
	}

	@Override
	public void onSuccess(String result, Object object) {
		if (!finished) {
			callback.onSuccess(result, object);
		}
		super.onSuccess(result, object);
	}

	@Override
	public void onPrepare() {
		callback.onStart();
		super.onPrepare();
	}
}
