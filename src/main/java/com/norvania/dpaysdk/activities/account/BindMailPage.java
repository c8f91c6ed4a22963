/*
 * Lets the signed-in user bind an email address to the account. createView keeps the two inputs,
 * and createContentView builds one submit button whose click runs validateInput and then the
 * shared submitTask. validateInput stores the trimmed mail and password in fields that
 * submitListener.call reads, so validation must succeed before each execution. The button stays
 * disabled while a request is pending and is re-enabled in onResult on success, failure or cancel.
 */
package com.norvania.dpaysdk.activities.account;

import android.os.Bundle;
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

public class BindMailPage extends FormPage {
	private EditText mailInput;
	private EditText passwordInput;

	public BindMailPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				ResourceUtil.getLayoutId("dpay_bind_mail"), null);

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Created once on the first createContentView call and returned again on later calls, so the
	 * click listener is attached only once.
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
								// The guard is built and registered through request() on the first
								// valid click only; every later valid click just runs the same
								// guard again.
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
			// Reads the mail and password fields as validateInput last set them, together with the
			// current user name.
			return PayApi.requestAuth(DPayManager.getUserName(), password,
					mail);
		}

		@Override
		public void onResult(String method, Object result, boolean canceled) {
			// On a canceled request no message is shown and the session email is unchanged, but
			// control still reaches the code that re-enables the button.
			if (!canceled) {
				EmptyResponse response = (EmptyResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					showInfo("dpay_bind_mail_successed");
					// The session user's email is set only after the server reports success, so
					// the local copy follows the server.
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
