/*
 * Handler for the positive button of the dialog ConfirmDialog builds: it closes the dialog first,
 * then reports the choice through callback.confirm().
 */
package com.dralatec.pub.os;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final ConfirmDialog owner;

	private final ConfirmCallback callback;

	ConfirmClickListener(final ConfirmDialog owner, final ConfirmCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.callback.confirm();
	}

}
