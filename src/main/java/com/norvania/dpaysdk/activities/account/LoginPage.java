/*
 * Runs a login through an external channel picked by loginType. createView asks ShareFactory for
 * that channel and shows its view, and the channel hands an auth code to shareCallback.
 * startThirdPartyLogin then sends the code with loginType through PayApi.requestQuota on a guarded
 * page request. On a SUCCESS result it stores the user fields and the encrypted secret, moves
 * goods cached under key 0 to the returned uin, destroys the page, turns auto-login on, shows a
 * welcome toast and calls the host's login listener. Channel and server errors are shown on the
 * page, and back returns to LoginContent.
 */
package com.norvania.dpaysdk.activities.account;

import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvania.dpaysdk.DPayGoodsCache;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayLoginListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.UserInfoResponse2;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.request.SessionRequest;
import com.norvania.dpaysdk.share.ShareCallback;
import com.norvania.dpaysdk.share.ShareChannel;
import com.norvania.dpaysdk.share.ShareFactory;
import com.norvania.dpaysdk.ui.WelcomeToast;
import com.norvania.dpaysdk.utils.JniUtils;

/**
 * 使用第三方功能登陆的页面
 * 
 */
public class LoginPage extends BasePage {

	/**
	 * Set only by shareCallback and read by requestTask.call, so it must be filled before
	 * startThirdPartyLogin runs the request.
	 */
	String authCode;
	/**
	 * Picks the channel in createView and the title in getTitle, and is sent with the request (1
	 * uses dpay_login_sina, 2 uses dpay_login_tencent).
	 */
	int loginType;
	private String appId;
	private ShareChannel shareLogin;
	/**
	 * Built and registered with request() on the first login attempt only, so later codes reuse
	 * the same guard instead of registering another.
	 */
	private PageCallbackGuard loginRequestLoader;

	public LoginPage(PageActivity pageActivity, int loginType, String appId) {
		super(pageActivity);
		this.loginType = loginType;
		this.appId = appId;
	}

	/**
	 * A null or empty code is dropped without any message, which leaves the page on the channel
	 * view.
	 */
	private ShareCallback shareCallback = new ShareCallback() {

		@Override
		public void onSuccess(String code) {
			if (!TextUtils.isEmpty(code)) {
				authCode = code;
				startThirdPartyLogin();
			}
		}

		@Override
		public void onError(String failReason) {
			showError(failReason);
		}
	};

	/**
	 * When fail is true, onResult does nothing, so no error is shown for that path.
	 */
	private PageRequestCallback requestTask = new PageRequestCallback() {

		@Override
		public Object call(Object... params) {
			return PayApi.requestQuota(authCode, loginType);
		}

		@Override
		public void onResult(String key, Object result, boolean fail) {
			if (!fail) {
				UserInfoResponse2 response = (UserInfoResponse2) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					saveUserInfo(response);
					
					DPayGoodsCache cache = DPayGoodsCache.getInstance();
					// The goods list held under key 0 is removed and re-added under the returned
					// uin, which re-keys it to the logged-in user.
					cache.addAllGoods(response.getUin(), cache.removeGoodsList(0));

					// destroy also tears down the channel, and it runs before the toast and the
					// listener call.
					destroy();

					DPayUserSession.getInstance().setAutoLogin(true);
					new WelcomeToast(getActivity()).display();
					notifyLoginListener();

				} else {
					showError(response.getResultCode().message);
				}
			}
		}
	};

	/**
	 * Writes into the user object that the session returns rather than a new one. balance comes
	 * from getPresentTotal and officialBalance from getOfficePresent. The secret is saved last as
	 * the session password.
	 */
	private void saveUserInfo(UserInfoResponse2 response) {

		DPayUserSession session = DPayUserSession.getInstance();
		session.setAccount(response.getUserName());
		DPayUser user = session.getUser();
		
		user.userName = response.getUserName();
		user.id = response.getUin();
		user.userType = response.getUserType();
		user.balance = response.getPresentTotal();
		user.rechargeTotal = response.getRechargeTotal();
		user.consumeTotal = response.getConsumeTotal();
		user.ustate = response.getUserStatus();
		user.email = response.getEmail();
		user.estate = response.getExtraStatus();
		user.officialBalance = response.getOfficePresent();
		user.officialConsumeTotal = response.getOfficeConsume();
	    user.officialRechargeTotal = response.getOfficeRecharge();
	    
		saveToken(response.getSecret());
	}

	/**
	 * The token is trimmed and its default-charset bytes are encrypted by JniUtils. The result is
	 * Base64-encoded with NO_WRAP, so it stays one line, and stored as the password. A null token
	 * throws at trim().
	 */
	static void saveToken(String token) {
		byte[] passwordBytes = JniUtils.encrypt(token.trim().getBytes());
		String enryptedPassword = Base64.encodeToString(passwordBytes,
				Base64.NO_WRAP);
		DPayUserSession session = DPayUserSession.getInstance();
		session.setPassword(enryptedPassword);
	}

	final void startThirdPartyLogin() {
		// When app details are not loaded, a session request is started before the login request
		// is issued.
		if (!DPayManager.isAppDetailLoaded()) {
			SessionRequest.getInstance().executeTask(null, false, new Object[0]);
		}
		if (loginRequestLoader == null) {
			loginRequestLoader = new PageCallbackGuard(requestTask);
			request(loginRequestLoader);
		}
		loginRequestLoader.executeTask(null, false, new Object[0]);
	}

	final void notifyLoginListener() {
		DPayLoginListener listener = DPayManager.getLoginListener();
		if (listener != null)
			listener.onLogin();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root) {
		// If ShareFactory returns null, no view is returned and shareLogin stays null, which the
		// destroy paths check for.
		shareLogin = ShareFactory.createChannel(loginType);
		return shareLogin == null ? null : shareLogin.getView(getActivity(), appId, shareCallback);
	}

	@Override
	public String getTitle() {
		String title = "";

		// Any other type leaves the title key empty before it is looked up.
		switch (loginType) {
		case 1:
			title = "dpay_login_sina";
			break;
		case 2:
			title = "dpay_login_tencent";
			break;

		default:
			break;
		}

		return ResourceUtil.getString(title);
	}

	@Override
	public boolean interceptBack() {
		getPageManager().getCurrentPage();
		getPageManager().setCurrentPage(new LoginContent(getActivity()));
		if (shareLogin != null)
			shareLogin.destroy();
		return true;
	}

	@Override
	public void destroy() {
		super.destroy();
		if (shareLogin != null)
			shareLogin.destroy();
	}
}
