/*
 * Asks for a user name or email and submits it for password retrieval. Clicking submit runs
 * validate, which trims the input into userName and flags an empty field. A valid click disables
 * the button and runs a guarded request through PayApi.requestRecharge. The value goes as the
 * second argument when StringUtils.isEmail accepts it, and as the first otherwise. onResult shows
 * a success text or the server's error message and then re-enables the button.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.WithdrawResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.utils.StringUtils;

public class PasswordRecoveryPage extends FormPage {

	private EditText userNameInput;
	/**
	 * Kept so onResult can re-enable the button after the click disabled it.
	 */
	View submitButton;
	/**
	 * Filled only by validate, so the request always sends the last trimmed input that passed
	 * validation.
	 */
	String userName;

	PageCallbackGuard requestLoader;
	PageRequestCallback requestTask = new PageRequestCallback() {

		@Override
		public Object call(Object... params) {
			return StringUtils.isEmail(userName) ? PayApi.requestRecharge(null,
					userName) : PayApi.requestRecharge(userName, null);
		}

		@Override
		public void onResult(String from, Object userResponse, boolean canceled) {

			if (!canceled) {
				WithdrawResponse response = (WithdrawResponse) userResponse;

				if (response.getResultCode() == ErrorCode.SUCCESS) {

					showInfo("dpay_retrieve_password_successed");
					getPageManager().getCurrentPage();

				} else {
					showError(response.getResultCode().message);
				}
			}

			// This sits outside the canceled check, so the button comes back on for every result.
			if (submitButton != null)
				submitButton.setEnabled(true);
		}
	};

	public PasswordRecoveryPage(PageActivity pageActivity) {
		super(pageActivity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root) {
		View content = inflater.inflate(ResourceUtil.getLayoutId("dpay_retrieve_password"), null);
		userNameInput = (EditText) content.findViewById(ResourceUtil.getIdId("dpay_et_user"));
		return content;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_tv_retrieve_password");
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup root) {
		// The button is inflated and wired on the first call only, and later calls return the same
		// view.
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil.getLayoutId("dpay_btn_submit"), null);
			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (validate()) {
						v.setEnabled(false);
						// The guard is created and registered once, then reused for later submits.
						if (requestLoader == null) {
							requestLoader = new PageCallbackGuard(requestTask);
							request(requestLoader);
						}
						requestLoader.executeTask(null, false, new Object[0]);
					}
				}
			});
		}

		return submitButton;
	}

	@Override
	public void register() {
		super.register();
		// userNameInput is assigned in createView, so createView must run before register.
		userNameInput.requestFocus();
	}

	protected boolean validate() {
		boolean good = true;
		userName = userNameInput.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			good = false;
			showFieldError(userNameInput, "dpay_retrieve_password_hint");
		}
		return good;
	}

}
