/*
 * Shows a confirmation after registration with two buttons: one destroys the page, and the other
 * opens BindMailPage so the new account can add an email.
 */
package com.norvania.dpaysdk.activities.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceUtil;

public class RegistSucceededPage extends BasePage {
	public RegistSucceededPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				ResourceUtil.getLayoutId("dpay_regist_succeeded"), null);
		bindButtons(view);

		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_regist_successed");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Both buttons are looked up in the inflated view, so this method must run after the
	 * dpay_regist_succeeded layout is inflated.
	 */
	protected void bindButtons(View view) {
		view.findViewById(ResourceUtil.getIdId("dpay_btn_back_again"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						destroy();
					}
				});
		view.findViewById(
				ResourceUtil.getIdId("dpay_btn_immediately_bind_mail"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Calls the page manager's onCreate before BindMailPage is made the
						// current page.
						getPageManager().onCreate();
						getPageManager().setCurrentPage(
								new BindMailPage(getActivity()));
					}
				});
	}
}
