/*
 * Exposes calls to JavaScript in a page's web view: closing the page, reading the session device
 * id as a JSON token, and reading the phone number.
 */
package com.norvania.dpaysdk;

import android.webkit.JavascriptInterface;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.utils.PhoneUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PageBridge {
	/**
	 * Held weakly so the bridge does not keep the page alive; finish then does nothing once the
	 * page is gone.
	 */
	WeakReference pageRef;

	public PageBridge(BasePage page) {
		this.pageRef = new WeakReference(page);
	}

	@JavascriptInterface
	public void finish() {
		BasePage page = (BasePage) this.pageRef.get();
		if (page != null) {
			page.finish();
		}
	}

	@JavascriptInterface
	public String getCustomInfo() {
		JSONObject result = new JSONObject();
		try {
			result.put("token", DPayUserSession.getInstance().getDeviceId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}

	@JavascriptInterface
	public String getTelNumber() {
		return PhoneUtils.getTelNumber(DPayManager.getApplicationContext());
	}
}
