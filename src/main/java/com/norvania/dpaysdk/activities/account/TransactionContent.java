package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.EmptyResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.utils.JniUtils;

/**
 * The page that upgrades an account (command 33): a user name and password of the user's choosing
 * take the place of the quick account's made-up name and secret. The mode is the account type that
 * it upgrades (1, a quick account), sent as the request's type.
 */
public class TransactionContent extends FormPage {
	private final int mode;
	private EditText userNameInput;
	private EditText passwordInput;

	public TransactionContent(PageActivity activity, int mode) {
		super(activity);
		this.mode = mode;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResourceUtil.getLayoutId("dpay_upgrade"), null);
		userNameInput = (EditText) view.findViewById(ResourceUtil.getIdId("dpay_et_user"));
		passwordInput = (EditText) view.findViewById(ResourceUtil.getIdId("dpay_et_password"));
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_upgrade");
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		// The button is built once and returned on every later call.
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil.getLayoutId("dpay_btn_submit"), null);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (validateInput()) {
						// Disabled until onResult enables it again, so one upgrade request is in
						// flight at a time.
						view.setEnabled(false);
						submitTask = send(submitTask, submitListener);
					}
				}
			});
		}
		return submitButton;
	}

	View submitButton;
	String userName;
	String password;
	PageCallbackGuard submitTask;
	PageRequestCallback submitListener = new PageRequestCallback(this) {
		@Override
		public Object call(Object... parameters) {
			// The account's present password is the secret kept for its automatic login.
			String secret = DPayUserSession.getInstance().getPassword();
			// An empty secret is sent as it is. A stored one is Base64-decoded, then decrypted,
			// then read in the platform charset.
			if (!TextUtils.isEmpty(secret)) {
				secret = new String(JniUtils.decrypt(Base64.decode(secret, Base64.NO_WRAP)));
			}
			// mode goes as the request's type. userName and password are the new ones that
			// validateInput() stored.
			return PayApi.requestCard(DPayManager.getUserId(), mode, userName, secret, password);
		}

		@Override
		public void onResult(String method, Object result, boolean canceled) {
			if (!canceled) {
				EmptyResponse response = (EmptyResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					DPayUserSession session = DPayUserSession.getInstance();
					session.setAccount(userName);
					// The new typed password becomes the saved token for automatic login.
					LoginPage.saveToken(password);
					DPayUser user = session.getUser();
					user.userName = userName;
					// Type 0 after the upgrade, where the quick account was type 1.
					user.userType = 0;
					showInfo("dpay_upgrade_successed");
					destroy();
				} else {
					showError(response.getResultCode().message);
				}
			}
			// Enabled again in every case, including cancel and failure.
			submitButton.setEnabled(true);
		}
	};

	/**
	 * Stores the trimmed input, which the request reads; the new password is checked for length.
	 */
	protected boolean validateInput() {
		userName = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		return checkAccount(userNameInput, passwordInput, true);
	}
}
