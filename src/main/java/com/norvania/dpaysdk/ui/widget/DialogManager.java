package com.norvania.dpaysdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.norvania.dpaysdk.ui.LoadingView;

/**
 * The activity's loading dialog, shown while a page's request runs.
 */
public class DialogManager {
	private final Activity activity;
	private Dialog loadingDialog;

	public DialogManager(Activity activity) {
		this.activity = activity;
	}

	public void showLoading() {
		// No dialog is put over an activity that is finishing.
		if (activity.isFinishing()) {
			return;
		}
		// The dialog is built once and reused for every later show.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(new LoadingView(activity).getView());
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		// Does nothing when the dialog was never built or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Dismisses what is showing, before the activity's window goes.
	 */
	public void dismissAll() {
		hideLoading();
	}
}
