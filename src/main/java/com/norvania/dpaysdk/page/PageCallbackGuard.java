package com.norvania.dpaysdk.page;

import com.norvania.dpaysdk.utils.task.AsyncTask2;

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
	public Object call(Object... params) {
		 return (finished) ? null : callback.call(params);
	}

	@Override
	public void fail(String errorString) {
		finished = true;
		callback.onFail(errorString);
		super.fail(errorString);
	}

	@Override
	public void complete(String result, Object object) {
		if (!finished) {
			callback.onSuccess(result, object);
		}
		super.complete(result, object);
	}

	@Override
	public void cancel() {
		callback.onStart();
		super.cancel();
	}
}
