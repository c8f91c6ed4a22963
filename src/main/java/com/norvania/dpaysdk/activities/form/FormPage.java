package com.norvania.dpaysdk.activities.form;

import android.text.TextUtils;
import android.widget.EditText;

import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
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

	/**
	 * Sends the task's request: the guard is made and registered with the page on the first send,
	 * then sent again on later ones.
	 */
	protected PageCallbackGuard send(PageCallbackGuard guard, PageRequestCallback task) {
		// A null guard means a first send: the guard is registered once. Callers keep the returned
		// guard so it is reused.
		if (guard == null) {
			guard = new PageCallbackGuard(task);
			request(guard);
		}
		guard.executeTask(null, false);
		return guard;
	}

	/**
	 * Checks a user name and password as typed (trimmed): neither may be empty, and a new password
	 * must be 7 to 15 characters, as a changed one must.
	 */
	protected boolean checkAccount(EditText userNameInput, EditText passwordInput, boolean newPassword) {
		// Trimmed, so the length ignores outer spaces: " abc1234 " counts 7. Lengths 7 and 15 both
		// pass.
		String password = passwordInput.getText().toString().trim();
		// Checking stops at the first failing field, which alone gets the error and the focus.
		if (TextUtils.isEmpty(userNameInput.getText().toString().trim()))
			showFieldError(userNameInput, "dpay_is_null_error");
		else if (TextUtils.isEmpty(password))
			showFieldError(passwordInput, "dpay_is_null_error");
		else if (newPassword && (password.length() < 7 || password.length() > 15))
			showFieldError(passwordInput, "dpay_password_not_meet_requirements");
		else
			return true;
		return false;
	}
}
