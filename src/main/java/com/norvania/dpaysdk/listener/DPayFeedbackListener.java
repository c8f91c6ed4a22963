package com.norvania.dpaysdk.listener;

import com.norvania.dpaysdk.DPayResultCode;

/**
 * Told the result of sending feedback.
 */
public abstract class DPayFeedbackListener extends DPayListener {
	public abstract void onFeedback(DPayResultCode code);
}
