/*
 * Runnable that shows a one-button AlertDialog whose neutral button reports to the AlterCallback
 * through NeutralClickListener.
 */
package com.dralatec.pub.os;

import android.app.AlertDialog;

class NeutralDialog implements Runnable {

	final AndroidPlatform platform;

	private final String title;

	private final String message;

	private final String neutralText;

	private final AlterCallback callback;

	NeutralDialog(final AndroidPlatform platform, final String title, final String message, final String neutralText, final AlterCallback callback) {
		this.platform = platform;
		this.title = title;
		this.message = message;
		this.neutralText = neutralText;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Unlike ConfirmDialog there is no isShowing check here: each run builds a new dialog and
		// overwrites platform.dlg, even while an earlier dialog is still on screen.
		platform.dlg = new AlertDialog.Builder(platform.appContext).setTitle(this.title).setMessage(this.message)
				.setNeutralButton(this.neutralText, new NeutralClickListener(this, this.callback)).create();
		platform.dlg.show();
	}

}
