package com.norvania.dpaysdk.activities.form;

import android.widget.EditText;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.resource.ResourceUtil;

/**
 * A page with input fields, which shows a check's message at the field that failed it.
 */
public abstract class FormPage extends BasePage {

	public FormPage(PageActivity activity) {
		super(activity);
	}

	/**
	 * Marks the field with the string resource of that name and moves the focus to it.
	 */
	protected void showFieldError(EditText field, String name) {
		field.setError(ResourceUtil.getString(name));
		field.requestFocus();
	}
}
