/*
 * Handler for the negative button of the dialog ConfirmDialog builds: it closes the dialog first,
 * then reports the choice through callback.cancel().
 */
package com.dralatec.pub.os;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final ConfirmDialog owner;

	private final ConfirmCallback callback;

	CancelClickListener(final ConfirmDialog owner, final ConfirmCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		this.callback.cancel();
	}

}
