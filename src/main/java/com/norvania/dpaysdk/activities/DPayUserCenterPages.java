/*
 * User center activity that picks its page from an index in the launch intent: 1 login, 2 user
 * center, 3 transaction list. While no user is logged in, any target except 1 shows the login page
 * instead. The index is kept in that case, so a later showTargetPage call can still open the
 * requested page. On creation it also registers and starts an AccountDetailRequest.
 */
package com.norvania.dpaysdk.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.account.LoginContent;
import com.norvania.dpaysdk.activities.account.TransactionContent;
import com.norvania.dpaysdk.activities.account.UserCenterPage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.request.AccountDetailRequest;

/**
 * 用户中心页面
 */
public class DPayUserCenterPages extends PageActivity {

	/**
	 * 目标页面是否需要先登录
	 */
	private boolean requiresLogin(int index) {
		// Only index 1, the login page itself, can be shown without a logged-in user.
		return index != 1;
	}

	@Override
	public void showTargetPage() {
		if (pageIndex != -1) {
			// pageIndex is not cleared on this path.
			if (requiresLogin(pageIndex) && !DPayManager.isUserLoggedIn()) {
				pageManager2.setCurrentPage(new LoginContent(this));
			} else {
				switch (pageIndex) {
				case 1:
					pageManager2.setCurrentPage(new LoginContent(this));
					break;
				case 2:
					pageManager2.setCurrentPage(new UserCenterPage(this));
					break;
				case 3:
					pageManager2
							.setCurrentPage(new TransactionContent(this, 1));
					break;
				default:
					break;
				}
				// Cleared once handled, unknown indexes included. A later call then finishes the
				// activity if nothing is on screen.
				pageIndex = -1;
			}
		} else if (pageManager2.getCurrentPage() == null) {
			// For example, if the activity is launched without the extra, pageIndex is -1 and no
			// page is set, so onCreate finishes it at once.
			finish();
		}
	}

	/**
	 * 启动用户中心并跳转到指定页面
	 */
	public static void start(Context context, int pIndex) {
		Intent it = new Intent(context, DPayUserCenterPages.class);
		// onCreate reads this back, defaulting to -1 when it is missing.
		it.putExtra("extra_user_target_index", pIndex);
		context.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageIndex = getIntent().getIntExtra("extra_user_target_index", -1);
		showTargetPage();

		AccountDetailRequest accountdetail = new AccountDetailRequest(null);
		navigateTo(accountdetail);
		accountdetail.executeTask(null, false, new Object[] {});
	}

}
