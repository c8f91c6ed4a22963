/*
 * Click handler for SpinnerCheckBox that builds its drop-down on first use and shows it below the
 * box.
 */
package com.norvania.dpaysdk.ui;

import android.view.View;
import android.widget.PopupWindow;

class ClickListener implements View.OnClickListener {
    final SpinnerCheckBox checkBox;

    ClickListener(SpinnerCheckBox paramSpinnerCheckBox) {
        this.checkBox = paramSpinnerCheckBox;
    }

    @Override
    public void onClick(View paramView) {
        // Null unless setResIdAndViewCreatedListener ran; this popup also unchecks the box when
        // dismissed.
        if (this.checkBox.dropDown == null) {
            this.checkBox.dropDown = new DropDownPopup(this.checkBox, this.checkBox.context);
            this.checkBox.dropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ClickListener.this.checkBox.setChecked(false);
                }
            });
        }
        // Shifts the popup right by a third of the box width, e.g. 100 px for a 300 px box.
        if (!this.checkBox.dropDown.isShowing())
            this.checkBox.dropDown.showAsDropDown(this.checkBox, this.checkBox.getWidth() / 3, 0);
    }
}
