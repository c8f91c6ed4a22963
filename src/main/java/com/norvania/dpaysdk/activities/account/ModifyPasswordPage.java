/*
 * Changes the signed-in user's password. A click validates the old and new password inputs into
 * the oldPassword and newPassword fields, disables the button and runs one reusable guard around
 * submitListener. The listener sends the user name with both passwords. On success it clears the
 * session's stored password and destroys the page; on failure it shows the server's message. The
 * button is re-enabled after every result.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.ConsumeResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;

public class ModifyPasswordPage extends FormPage {
	private EditText oldPasswordInput;
	private EditText newPasswordInput;

	public ModifyPasswordPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				ResourceUtil.getLayoutId("dpay_modify_password"), null);
		oldPasswordInput = (EditText) view.findViewById(ResourceUtil
				.getIdId("dpay_et_old_password"));
		newPasswordInput = (EditText) view.findViewById(ResourceUtil
				.getIdId("dpay_et_new_password"));
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_modify_password");
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil
					.getLayoutId("dpay_btn_submit"), null);
					submitButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (validateInput()) {
								view.setEnabled(false);
								// The guard is made and registered with request() on the first
								// valid click only; later clicks reuse it.
								if (submitTask == null) {
									submitTask = new PageCallbackGuard(
											submitListener);
									request(submitTask);
								}
								submitTask.executeTask(null, false);
							}
						}
					});
		}
		return submitButton;
	}
	
	/**
	 * Assigned in createContentView, which must run before onResult can enable it again.
	 */
	View submitButton;
	String oldPassword;
	String newPassword;
	PageCallbackGuard submitTask;
	PageRequestCallback submitListener = new PageRequestCallback(this) {
		@Override
		public Object call(Object[] parameters) {
			// Reads the values that validateInput stored, so it sees the inputs as they were when
			// the button was clicked.
			return PayApi.requestAccountUpdate(DPayManager.getUserName(), 
					oldPassword, newPassword);
		}

		@Override
		public void onResult(String method, Object result, boolean canceled) {
			if (!canceled) {
				ConsumeResponse response = (ConsumeResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					showInfo("dpay_modify_password_successed");
					// After a successful change, the session's password is set to an empty string
					// instead of the new value.
					DPayUserSession.getInstance().setPassword("");
					destroy();
				} else {
					showError(response.getResultCode().message);
				}
			}
			submitButton.setEnabled(true);
		}

	};

	/**
	 * The old password only has to be non-empty. The new one must be non-empty and 7 to 15
	 * characters long after trimming, both ends included. For example, "abc1234" (7 characters)
	 * passes, "abc123" (6) fails and a 16-character value fails with
	 * dpay_password_not_meet_requirements.
	 */
	protected boolean validateInput() {
		oldPassword = oldPasswordInput.getText().toString()
				.trim();
		if (TextUtils.isEmpty(oldPassword))
			showFieldError(oldPasswordInput, "dpay_is_null_error");
		else {
			newPassword = newPasswordInput
					.getText().toString()
					.trim();
			if (TextUtils.isEmpty(newPassword))
				showFieldError(newPasswordInput, "dpay_is_null_error");
			else if(newPassword.length()<7 || newPassword.length()>15){
				showFieldError(newPasswordInput, "dpay_password_not_meet_requirements");
			}else
				return true;
		}
		return false;
	}
}
