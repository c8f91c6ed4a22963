/*
 * Reads the two fields when submit is clicked, rejects an empty text at its field, then sends
 * through a request guard; call() reads the stored fields, and onResult shows the server's
 * outcome, closing the page on success.
 */
package com.norvania.dpaysdk.activities.form.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.form.FormPage;
import com.norvania.dpaysdk.net.ErrorCode;
import com.norvania.dpaysdk.net.PayApiFacade;
import com.norvania.dpaysdk.network.response.LogoutResponse;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.resource.ResourceUtil;

/**
 * The feedback form: the user's text and, if given, a contact, sent for the current user (cmd 15).
 */
public class FeedbackPage extends FormPage {
	private EditText contentInput;
	private EditText contactInput;
	private View submitButton;
	/**
	 * Made on the first submit by FormPage.send and reused for later ones.
	 */
	private PageCallbackGuard submitTask;
	/**
	 * Set by the click handler before each send and read by call(), so they hold the last
	 * submitted text.
	 */
	private String content;
	private String contact;

	public FeedbackPage(PageActivity activity) {
		super(activity);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResourceUtil.getLayoutId("dpay_feedback"), null);
		contentInput = (EditText) view.findViewById(ResourceUtil.getIdId("dpay_et_content"));
		contactInput = (EditText) view.findViewById(ResourceUtil.getIdId("dpay_et_contact"));
		return view;
	}

	@Override
	public String getTitle() {
		return ResourceUtil.getString("dpay_feedback");
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Built once; later calls return the same button with its listener.
		if (submitButton == null) {
			submitButton = inflater.inflate(ResourceUtil.getLayoutId("dpay_btn_submit"), null);
			submitButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					content = contentInput.getText().toString().trim();
					contact = contactInput.getText().toString().trim();
					// Only the text is required; an empty contact field is sent as an empty
					// string.
					if (TextUtils.isEmpty(content)) {
						showFieldError(contentInput, "dpay_is_null_error");
						return;
					}
					// Enabled again by onResult, so one feedback is in flight at a time.
					view.setEnabled(false);
					submitTask = send(submitTask, submitListener);
				}
			});
		}
		return submitButton;
	}

	private final PageRequestCallback submitListener = new PageRequestCallback() {
		@Override
		public Object call(Object... parameters) {
			return PayApiFacade.requestFeedback(DPayManager.getUserId(), content, contact);
		}

		@Override
		public void onResult(String method, Object result, boolean error) {
			// On error no response is read, but the button is still enabled again below.
			if (!error) {
				LogoutResponse response = (LogoutResponse) result;
				if (response.getResultCode() == ErrorCode.SUCCESS) {
					showInfo("dpay_feedback_successed");
					// On a failing result code the server's message shows and the form stays open.
					finish();
				} else {
					showError(response.getResultCode().message);
				}
			}
			submitButton.setEnabled(true);
		}
	};
}
