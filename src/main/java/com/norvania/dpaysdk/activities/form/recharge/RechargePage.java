package com.norvania.dpaysdk.activities.form.recharge;

import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.page.PageActivity;

/**
 * The recharge page: to be written (it shows no form yet).
 */
public class RechargePage extends FormPage {

	public RechargePage(PageActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return "";
	}
}
