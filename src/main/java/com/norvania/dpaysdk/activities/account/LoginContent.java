package com.norvania.dpaysdk.activities.account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.listener.DPayQuickLoginListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.AccountResponse;
import com.norvania.dpaysdk.network.response.FullUserInfoResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.request.QuickLoginAction;
import com.norvania.dpaysdk.resource.ResourceUtil;

/**
 * The login page: signs in with a user name and password, registers that name, signs in with the
 * phone's quick account, and leads to password recovery and the Sina and Tencent logins. The name
 * field starts with the stored account, or the free name that init got for this device.
 */
public class LoginContent extends FormPage {
	private EditText userNameInput;
	private EditText passwordInput;
	String userName;
	String password;
	PageCallbackGuard registerLoader;
	PageCallbackGuard quickLoader;

	public LoginContent(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root) {
		View content = inflater.inflate(ResourceUtil.getLayoutId("dpay_login"), null);
		userNameInput = (EditText) content.findViewById(ResourceUtil.getIdId("dpay_et_user"));
		passwordInput = (EditText) content.findViewById(ResourceUtil.getIdId("dpay_et_password"));
		// The stored account name, shown before anything is typed.
		userNameInput.setText(DPayUserSession.getInstance().getAccount());
		String[] buttons = { "dpay_btn_login", "dpay_btn_register", "dpay_btn_quick_login",
				"dpay_btn_retrieve_password", "dpay_btn_login_sina", "dpay_btn_login_tencent" };
		for (String button : buttons) {
			content.findViewById(ResourceUtil.getIdId(button)).setOnClickListener(clickListener);
		}
		return content;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_tv_login");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Every button in createView comes here. Any id other than the first four is a
			// third-party login, and only the Sina id gives type 1.
			int id = view.getId();
			if (id == ResourceUtil.getIdId("dpay_btn_login")) {
				// Signing in checks only that both fields are filled. Registering also checks the
				// password's length.
				if (validate(false)) {
					login();
				}
			} else if (id == ResourceUtil.getIdId("dpay_btn_register")) {
				if (validate(true)) {
					// The guard is kept, so later presses send again through it instead of
					// registering another.
					registerLoader = send(registerLoader, registerTask);
				}
			} else if (id == ResourceUtil.getIdId("dpay_btn_quick_login")) {
				quickLoader = send(quickLoader, quickTask);
			} else if (id == ResourceUtil.getIdId("dpay_btn_retrieve_password")) {
				getPageManager().setCurrentPage(new PasswordRecoveryPage(getActivity()));
			} else {
				// 1 is Sina, 2 is Tencent, as ShareFactory numbers them.
				int loginType = id == ResourceUtil.getIdId("dpay_btn_login_sina") ? 1 : 2;
				getPageManager().setCurrentPage(new LoginPage(getActivity(), loginType, DPayUserSession.getAppId()));
			}
		}
	};

	/**
	 * Command 3 through the quick login, which fills the session user; the password is kept for the
	 * next automatic login.
	 */
	final void login() {
		// Copied so that the token saved on success is the password this request sent, even if
		// validate() runs again meanwhile.
		final String typed = password;
		QuickLoginAction action = new QuickLoginAction(userName, typed, 1, new DPayQuickLoginListener() {
			@Override
			public void onLogin(DPayResultCode code) {
				if (code == DPayResultCode.SUCCESS) {
					LoginPage.saveToken(typed);
					loggedIn();
				} else {
					showError(code.errorMsg);
				}
			}
		});
		request(action);
		action.execute();
	}

	PageRequestCallback registerTask = new PageRequestCallback() {
		@Override
		public Object call(Object... params) {
			// Sends the name and password stored by validate(true).
			return PayApi.requestLogin(userName, password);
		}

		@Override
		public void onResult(String key, Object result, boolean error) {
			// With error set, the result is ignored and nothing is shown.
			if (!error) {
				FullUserInfoResponse response = (FullUserInfoResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					DPayUser user = signIn(userName, response.getUserId(), response.getUserType(), response.getSecret());
					user.ustate = response.getUserStatus();
					user.email = response.getEmail();
					user.estate = response.getEmailStatus();
					user.balance = response.getPresentTotal();
					user.officialBalance = response.getOfficePresent();
					// The listener is told, but the page moves to the registration-success page
					// instead of being destroyed as loggedIn() does.
					notifyLoginListener();
					getPageManager().setCurrentPage(new RegistSucceededPage(getActivity()));
				} else {
					showError(response.getResultCode().message);
				}
			}
		}
	};

	/**
	 * Command 31: the account that the server keeps for this phone.
	 */
	PageRequestCallback quickTask = new PageRequestCallback() {
		@Override
		public Object call(Object... params) {
			// Only the phone id is sent. No name or password is needed.
			return PayApi.requestOrderStatus(DPayUserSession.getInstance().getPhoneId());
		}

		@Override
		public void onResult(String key, Object result, boolean error) {
			if (!error) {
				AccountResponse response = (AccountResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					// The returned user is not filled further, so the quick account gets none of
					// the balance fields that registering sets.
					signIn(response.getUserName(), response.getUserId(), response.getUserType(), response.getSecret());
					loggedIn();
				} else {
					showError(response.getResultCode().message);
				}
			}
		}
	};

	/**
	 * Makes the account the session's user and keeps its secret for the next automatic login.
	 */
	private DPayUser signIn(String name, int id, int type, String secret) {
		DPayUserSession session = DPayUserSession.getInstance();
		session.setAccount(name);
		// Auto login goes on, and the server's secret, not a typed password, is saved as the
		// token.
		session.setAutoLogin(true);
		LoginPage.saveToken(secret);
		DPayUser user = session.getUser();
		user.userName = name;
		user.id = id;
		user.userType = type;
		return user;
	}

	/**
	 * The caller's login listener is told; leaving the page shows what the activity was started for.
	 */
	final void loggedIn() {
		notifyLoginListener();
		destroy();
	}

	final void notifyLoginListener() {
		DPayLoginListener listener = DPayManager.getLoginListener();
		// With no listener set, the login goes unreported.
		if (listener != null)
			listener.onLogin();
	}

	/**
	 * Stores the trimmed input, which the requests read; a new account's password is checked for
	 * length.
	 */
	protected boolean validate(boolean register) {
		// Kept in fields because the request tasks read them later, on their own thread.
		userName = userNameInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		return checkAccount(userNameInput, passwordInput, register);
	}
}
