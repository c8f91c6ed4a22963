/*
 * Neutral-button handler for NeutralDialog that only forwards the click to callback.alter();
 * unlike the confirm and cancel handlers it does not call dismiss() itself.
 */
package com.dralatec.pub.os;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {

	final NeutralDialog owner;

	private final AlterCallback callback;

	NeutralClickListener(final NeutralDialog owner, final AlterCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.callback.alter();
	}

}
