/*
 * Callback contract: start, failure and success notifications plus background work.
 */
package com.norvania.dpaysdk.page;

public interface PageCallback {
	void onStart();

	void onFail(String msg);

	void onSuccess(String result, Object object);

	Object call(Object... params);
}
