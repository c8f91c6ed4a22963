/*
 * Runnable that builds a two-button AlertDialog on platform.appContext when run. The positive
 * button goes to ConfirmClickListener and the negative button to CancelClickListener, and both
 * share one callback.
 */
package com.dralatec.pub.os;

import android.app.AlertDialog;

class ConfirmDialog implements Runnable {

	final AndroidPlatform platform;

	private final String title;

	private final String message;

	private final String positiveText;

	private final String negativeText;

	private final ConfirmCallback callback;

	ConfirmDialog(final AndroidPlatform platform, final String title, final String message, final String positiveText,
			final String negativeText, final ConfirmCallback callback) {
		this.platform = platform;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.callback = callback;
	}

	@Override
	public void run() {
		// 只有在没有对话框正在显示时才弹出新的对话框
		if (platform.dlg == null || !platform.dlg.isShowing()) {
			// The dialog is kept in platform.dlg, the same field NeutralDialog writes, so the
			// guard above also skips this run while a neutral dialog is still showing.
			platform.dlg = new AlertDialog.Builder(platform.appContext).setTitle(this.title)
					.setMessage(this.message).setPositiveButton(this.positiveText, new ConfirmClickListener(this, this.callback))
					.setNegativeButton(this.negativeText, new CancelClickListener(this, this.callback)).create();
			platform.dlg.show();
		}
	}

}
