/*
 * Public entry point for a quick login. It wraps the user name, password, login type and listener
 * in a QuickLoginTask and gives it to PageCallbackGuard.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPayQuickLoginListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class QuickLoginAction extends PageCallbackGuard {
	private QuickLoginAction(PageCallback callback) {
		super(callback);
	}

	public QuickLoginAction(String userName, String password, int loginType,
			DPayQuickLoginListener listener) {
		this(new QuickLoginTask(userName, password, loginType, listener));
	}
}
