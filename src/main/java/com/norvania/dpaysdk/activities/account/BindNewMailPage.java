/*
 * Offers the same email binding flow as BindMailPage, but inflates the dpay_bind_new_mail layout
 * and has no onCreate override. A click validates the inputs into the mail and password fields,
 * disables the button and runs a single reusable guard around submitListener. The listener sends
 * the user name, password and mail. A successful reply writes the mail into the session user and
 * destroys the page, and a failed reply shows the server's error message.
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
import com.norvania.dpaysdk.network.response.EmptyResponse;
import com.norvania.dpaysdk.page.BasePage.PageRequestCallback;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.utils.StringUtils;

public class BindNewMailPage extends FormPage {
	private EditText mailInput;
	private EditText passwordInput;

	public BindNewMailPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				ResourceUtil.getLayoutId("dpay_bind_new_mail"), null);

		mailInput = (EditText) view.findViewById(ResourceUtil
				.getIdId("dpay_bind_new_mail"));
		passwordInput = (EditText) view.findViewById(ResourceUtil
				.getIdId("dpay_et_password"));
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_tv_bind_mail");
	}


	/**
	 * Inflated on the first createContentView call and cached, so repeated calls return one button
	 * that already has its listener.
	 */
	View submitButton;
	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container) {
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil
					.getLayoutId("dpay_btn_submit"), null);
					submitButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							if (validateInput()) {
								view.setEnabled(false);
								// The guard is created and passed to request() only once; later
								// clicks call executeTask on the same instance.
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

	String mail;
	String password;
	PageCallbackGuard submitTask;
	PageRequestCallback submitListener = new PageRequestCallback(this) {
		@Override
		public Object call(Object[] parameters) {
			// The request uses the values that validateInput stored just before executeTask ran.
			return PayApi.requestAuth(DPayManager.getUserName(), password,
					mail);
		}

		@Override
		public void onResult(String method, Object result, boolean canceled) {
			// On cancel, both messages and the session update are skipped, and the button is
			// enabled again either way.
			if (!canceled) {
				EmptyResponse response = (EmptyResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					showInfo("dpay_bind_mail_successed");
					DPayUserSession.getInstance().getUser().email = mail;
					destroy();
				} else {
					showError(response.getResultCode().message);
				}
			}
			if(submitButton!=null)
				submitButton.setEnabled(true);
		}

	};

	/**
	 * Returns true only when the mail is non-empty and looks like an email, and the password is
	 * non-empty after trimming. The first failing check puts its error on its own input and stops
	 * there.
	 */
	protected boolean validateInput() {
		mail = mailInput
				.getText().toString()
				.trim();
		if (TextUtils.isEmpty(mail))
			showFieldError(mailInput, "dpay_is_null_error");
		else if (!StringUtils.isEmail(mail))
			showFieldError(mailInput, "dpay_mail_format_error");
		else {
			password = passwordInput
					.getText().toString()
					.trim();
			if (TextUtils.isEmpty(password))
				showFieldError(passwordInput, "dpay_is_null_error");
			else
				return true;
		}
		return false;
	}

}
