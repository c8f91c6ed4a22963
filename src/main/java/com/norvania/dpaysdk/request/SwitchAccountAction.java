/*
 * Public entry point for switching accounts. It wraps the listener in a SwitchAccountTask and
 * hands it to PageCallbackGuard as the page callback.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.listener.DPaySwitchAccountListener;
import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

public class SwitchAccountAction extends PageCallbackGuard {
	public SwitchAccountAction(DPaySwitchAccountListener listener) {
		this(new SwitchAccountTask(listener));
	}

	private SwitchAccountAction(PageCallback callback) {
		super(callback);
	}
}
