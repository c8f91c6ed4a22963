package com.norvania.dpaysdk.activities.account;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;

/**
 * The page that upgrades an account: to be written (it shows no form yet).
 */
public class TransactionContent extends BasePage {

	public TransactionContent(PageActivity activity, int mode) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return "";
	}
}
