/*
 * Check box that opens a DropDownPopup on click; the popup unchecks it when dismissed.
 */
package com.norvania.dpaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.PopupWindow.OnDismissListener;

public class SpinnerCheckBox extends CheckBox {
	Context context;
	DropDownPopup dropDown;
	int layoutResId;
	OnViewCreatedListener listener;

	/**
	 * Sets no context or click listener, so clicks open no drop-down.
	 */
	public SpinnerCheckBox(Context context) {
		super(context);
	}

	public SpinnerCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOnClickListener(new ClickListener(this));
	}

	/**
	 * Needs a popup to exist, from the setter below or a prior click.
	 */
	public void dismissDropDown() {
		dropDown.dismiss();
	}

	/**
	 * Builds the popup at once; the listener gets the content view during this call.
	 */
	public void setResIdAndViewCreatedListener(int layoutResId, OnViewCreatedListener listener) {
		this.listener = listener;
		this.layoutResId = layoutResId;
		dropDown = new DropDownPopup(this, context);
		dropDown.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setChecked(false);
			}
		});
	}
}
