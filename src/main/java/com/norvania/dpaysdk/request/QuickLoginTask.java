/*
 * Logs a user in with a name and password. call checks the inputs and sends the request. On
 * success, handleResult fills the shared session user from the UserInfoResponse, turns on auto
 * login and shows a welcome toast, then tells the listener. Failed logins skip the session update
 * but still reach the listener when one is set.
 */
package com.norvania.dpaysdk.request;

import android.text.TextUtils;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayResultCode;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.listener.DPayQuickLoginListener;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.network.response.RawResponse;
import com.norvania.dpaysdk.network.response.UserInfoResponse;
import com.norvania.dpaysdk.ui.WelcomeToast;

class QuickLoginTask extends ListenerTask {
	private String userName;
	private String password;
	private int loginType;

	public QuickLoginTask(String userName, String password, int loginType,
			DPayQuickLoginListener listener) {
		this.userName = userName;
		this.password = password;
		this.loginType = loginType;
		this.listener = listener;
	}

	/**
	 * The session account and the user name come from the name this task was built with, not from
	 * the response. All other fields are copied from the server reply.
	 */
	private void updateUserInfo(UserInfoResponse response) {
		DPayUserSession session = DPayUserSession.getInstance();
		session.setAccount(userName);
		DPayUser u = session.getUser();
		u.userName = userName;
		u.userType = response.getUserType();
		u.id = response.getUserId();
		u.balance = response.getPresentTotal();
		u.rechargeTotal = response.getRechargeTotal();
		u.consumeTotal = response.getConsumeTotal();
		u.ustate = response.getUserStatus();
		u.email = response.getEmail();
		u.estate = response.getEmailStatus();
		u.officialBalance = response.getOfficePresent();
		u.officialConsumeTotal = response.getOfficeConsume();
		u.officialRechargeTotal = response.getOfficeRecharge();
	}

	@Override
	public Object call(Object... args) {
		// TextUtils.isEmpty treats null and "" alike. The name is checked before the password, so
		// when both are empty the result carries LOGIN_USER_NAME_NULL and no request is sent.
		if (TextUtils.isEmpty(userName)) {
			return new UserInfoResponse(new RawResponse(
					ErrorCode.LOGIN_USER_NAME_NULL, ""));
		} else if (TextUtils.isEmpty(password)) {
			return new UserInfoResponse(new RawResponse(
					ErrorCode.PASSWORD_NULL, ""));
		}
		return PayApi.requestPayment(userName, password, loginType);
	}

	@Override
	public void handleResult(DPayResultCode result, Object data) {
		if (DPayResultCode.SUCCESS == result) {
			updateUserInfo((UserInfoResponse) data);
			DPayUserSession.getInstance().setAutoLogin(true);
			new WelcomeToast(DPayManager.getApplicationContext()).display();
		}
		if (this.listener != null) {
			((DPayQuickLoginListener) this.listener).onLogin(result);
		}
	}
}
