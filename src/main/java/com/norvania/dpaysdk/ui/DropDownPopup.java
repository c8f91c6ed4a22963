/*
 * Popup that inflates its owner's layoutResId, sizes itself to the content and hands the inflated
 * view to the owner's listener.
 */
package com.norvania.dpaysdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class DropDownPopup extends PopupWindow {
	private final SpinnerCheckBox owner;
	private int width;

	/**
	 * owner.layoutResId and owner.listener must be set before construction, since setUp reads them
	 * at once.
	 */
	public DropDownPopup(SpinnerCheckBox spinnerCheckBox, Context context) {
		super(context);
		this.owner = spinnerCheckBox;
		setUp();
	}

	private void setUp() {
		View contentView = inflateContent();
		measureWidth(contentView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setContentView(contentView);
		// Focusable so the popup takes input focus while shown.
		setFocusable(true);

		// 初始化好布局，把获得的视达给注册的观察者（客户）
		if (owner.listener != null) {
			owner.listener.onViewCreated(contentView);
		}
	}

	/**
	 * Measures with unspecified bounds, so width holds the content's natural width.
	 */
	private void measureWidth(View content) {
		content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		width = content.getMeasuredWidth();
	}

	private View inflateContent() {
		LayoutInflater inflater = LayoutInflater.from(owner.context);
		return inflater.inflate(owner.layoutResId, null);
	}
}
