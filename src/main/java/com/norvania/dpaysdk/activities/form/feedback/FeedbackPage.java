package com.norvania.dpaysdk.activities.form.feedback;

import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.page.PageActivity;

/**
 * The feedback page: to be written (it shows no form yet).
 */
public class FeedbackPage extends FormPage {

	public FeedbackPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return "";
	}
}
