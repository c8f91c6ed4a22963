/*
 * Activity hosting the recharge page. Finishing it fires an AccountDetailRequest, which is
 * registered with the page loader before the activity closes.
 */
package com.norvania.dpaysdk.activities;

import android.os.Bundle;

import com.norvania.dpaysdk.activities.form.recharge.RechargePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.request.AccountDetailRequest;

public class DPayRechargeCenterPages extends PageActivity {

    RechargePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = new RechargePage(this);
        pageManager2.setCurrentPage(page);

    }

    @Override
    public void finish() {
        AccountDetailRequest accountdetail = new AccountDetailRequest(null);
        navigateTo(accountdetail);
        // Registered and started before super.finish, while this activity still exists.
        accountdetail.executeTask(null, false, new Object[] {});
        super.finish();
    }

}
