/*
 * Default PageCallback for page requests: while active, which starts true, it shows the page's
 * loading indicator on start and hides it on failure or success. On success it checks the response
 * for a network error or an invalid login and shows the matching message. An invalid login also
 * resets the user and opens the user center with 1. The result of that check is passed as the
 * error flag to onResult.
 */
package com.norvania.dpaysdk.page;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.network.response.BaseResponse;

/**
 * BasePage请求默认回调类
 */
public abstract class PageRequestCallback implements PageCallback {
	final BasePage page;
	boolean active;

	public PageRequestCallback(BasePage page) {
		this.page = page;
		active = true;
	}

	abstract public void onResult(String errorString, Object object, boolean error);

	private boolean handleError(BaseResponse result) {
		boolean error = false;
		if (result.getResultCode() == ErrorCode.NET_ERROR){
			error = true;
			page.showInfo("dpay_net_error");
		} else if (result.getResultCode() == ErrorCode.INVALIDATE_LOGIN) {
			error = true;
			page.showInfo("dpay_invalidate_login");
			DPayManager.resetUser();
			DPayUserCenterPages.start(page.getActivity(), 1);
		}

		return error;
	}

	@Override
	public void onStart() {
		if (active)
			page.getLoadingIndicator().showLoading();
	}

	@Override
	public void onFail(String errorString) {
		if (active)
			page.getLoadingIndicator().hideLoading();
	}

	@Override
	public final void onSuccess(String errorString, Object object) {
		// The object must be a BaseResponse, and onResult runs before the indicator is hidden.
		onResult(errorString, object, handleError((BaseResponse)object));
		if (active)
			page.getLoadingIndicator().hideLoading();
	}

	
}
