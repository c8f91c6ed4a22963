/*
 * Shows the logged-in user's name, balance and email, and routes to account actions. With no
 * logged-in user the page destroys itself in onCreate and in register, and onCreate also opens
 * LoginContent. Each register call refills the views from DPayUserSession and picks visible rows
 * by userType. Type 1 shows the upgrade row, and its password and mail actions open
 * TransactionContent instead. Type 2 hides the password and mail rows. Logout resets the manager's
 * user, runs SwitchAccountAction and moves the activity to page index 2.
 */
package com.norvania.dpaysdk.activities.account;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.DPayUserSession;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.entity.DPayUser;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.request.SwitchAccountAction;

public class UserCenterPage extends BasePage {

	private TextView usernameText;
	private TextView emailText;
	private TextView balanceText;
	private View dividerView;

	private Button logoutButton;
	private Button bindMailButton;
	private View upgradeView;
	private View modifyPasswordView;
	private View bindMailView;

	public UserCenterPage(PageActivity pageActivity) {
		super(pageActivity);
	}

	/**
	 * Turns auto-login off once the user is reset and the page is destroyed. It then re-enables
	 * the button that the click handler disabled.
	 */
	final void logout() {
		DPayManager.resetUser();
		new SwitchAccountAction(null).execute();
		getActivity().setPageIndex(2);
		destroy();
		DPayUserSession.getInstance().setAutoLogin(false);
		logoutButton.setEnabled(true);
	}

	/**
	 * Only userType 1 counts here, so type 2 and any other value take the regular branches.
	 */
	private boolean isThirdPartyUser() {
		return DPayUserSession.getInstance().getUser().userType == 1;
	}

	final void onModifyPassword() {
		if (!isThirdPartyUser()) {
			getPageManager().setCurrentPage(new ModifyPasswordPage(getActivity()));
		} else {
			openUpgradePage();
		}
	}

	final void openUpgradePage() {
		getPageManager().setCurrentPage(new TransactionContent(getActivity(), 1));
	}

	final void onBindMail() {
		if (!isThirdPartyUser()) {
			// A null or empty email opens BindMailPage, and any stored email opens
			// BindNewMailPage.
			FormPage thepage = TextUtils.isEmpty(DPayUserSession.getInstance().getUser().email) ? new BindMailPage(
					getActivity()) : new BindNewMailPage(getActivity());
			getPageManager().setCurrentPage(thepage);
		} else {
			openUpgradePage();
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root) {
		View content = inflater.inflate(ResourceUtil.getLayoutId("dpay_user_center"), null);
		initViews(content);
		return content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the page removes itself and shows LoginContent instead.
		if (!DPayManager.isUserLoggedIn()) {
			destroy();
			getPageManager().setCurrentPage(new LoginContent(getActivity()));
		}
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_user_center");
	}

	/**
	 * Must run before register, which reads every field set here. The RelativeLayout casts throw
	 * if the layout uses another view type for those ids.
	 */
	protected void initViews(View view) {

		logoutButton = (Button) view.findViewById(ResourceUtil.getIdId("dpay_btn_logout"));
		bindMailButton = (Button) view.findViewById(ResourceUtil.getIdId("dpay_btn_user_bind_mail"));
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				logout();
			}
		});

		modifyPasswordView = (RelativeLayout) view.findViewById(ResourceUtil.getIdId("dpay_rl_modify_password"));
		upgradeView = view.findViewById(ResourceUtil.getIdId("dpay_rl_upgrade"));
		dividerView = view.findViewById(ResourceUtil.getIdId("dpay_line"));

		upgradeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openUpgradePage();
			}
		});

		bindMailView = (RelativeLayout) view.findViewById(ResourceUtil.getIdId("dpay_rl_bind_mail"));

		usernameText = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_tv_username"));
		balanceText = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_tv_balance"));
		emailText = (TextView) view.findViewById(ResourceUtil.getIdId("dpay_tv_mail"));
	}

	@Override
	public void register() {
		super.register();
		if (!DPayManager.isUserLoggedIn()) {
			destroy();
		}else{
			usernameText.setText(DPayManager.getUserName());
			// officialBalance and the account currency fill the dpay_user_balance format string.
			// Html.fromHtml renders the result, so the string may carry markup.
			balanceText.setText(Html.fromHtml(String.format(
					ResourceUtil.getString("dpay_user_balance"), DPayUserSession.getInstance().getUser().officialBalance,
					DPayUserSession.getInstance().getAccountInfo().currency)));

			DPayUser user = DPayUserSession.getInstance().getUser();
			// With an email, the button shows the unverified label, which is replaced by the bound
			// label when estate is 1. With no email, the email text and button label are not set
			// here.
			if (!TextUtils.isEmpty(user.email)) {
				emailText.setText(user.email);
				bindMailButton.setText(ResourceUtil.getString("dpay_tv_has_not_verification"));
				if (user.estate == 0x01) {
					bindMailButton.setText(ResourceUtil.getString("dpay_tv_has_bind_mail"));
				}
			}

			// The upgrade row and its divider appear only for userType 1.
			if (isThirdPartyUser()) {
				dividerView.setVisibility(View.VISIBLE);
				upgradeView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
				upgradeView.setVisibility(View.GONE);
			}

			// For type 2 the rows are hidden and their listeners cleared. For other types the
			// listeners are attached again on every register.
			if (DPayUserSession.getInstance().getUser().userType == 2) {
				modifyPasswordView.setVisibility(View.GONE);
				modifyPasswordView.setOnClickListener(null);
				bindMailView.setVisibility(View.GONE);
				bindMailView.setOnClickListener(null);
			} else {
				modifyPasswordView.setVisibility(View.VISIBLE);
				modifyPasswordView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onModifyPassword();
					}
				});

				bindMailView.setVisibility(View.VISIBLE);
				bindMailView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBindMail();
					}
				});
			}
		}
	}

	@Override
	public void reset() {
		// Finishes the page when a user is logged in, and runs the base reset in both cases.
		if (DPayManager.isUserLoggedIn())
			finish();
		super.reset();
	}

}
