package com.norvania.dpaysdk.activities.account;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;

/**
 * The login page: to be written (it shows no form yet).
 */
public class LoginContent extends BasePage {

	public LoginContent(PageActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return "";
	}
}
