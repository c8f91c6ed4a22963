/*
 * Activity hosting the goods category page. On creation it also registers and starts an
 * AccountDetailRequest with no arguments.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.mall.GoodsCategoryPage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.request.AccountDetailRequest;

public class DPayShoppingMallPages extends PageActivity {
	GoodsCategoryPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = new GoodsCategoryPage(this);
		pageManager2.setCurrentPage(page);
		// The request goes to navigateTo before executeTask, the same order the other page
		// activities use.
		AccountDetailRequest accountdetail = new AccountDetailRequest(null);
		navigateTo(accountdetail);
		accountdetail.executeTask(null, false, new Object[] {});
	}

}
