/*
 * Callback that receives a drop-down's content view right after it is inflated.
 */
package com.norvania.dpaysdk.ui;

import android.view.View;

public interface OnViewCreatedListener {
	public void onViewCreated(View view);
}
