/*
 * When the numeric field gains focus, sets the dialog window's soft input mode to 5, always
 * visible, so the keyboard stays up with the dialog.
 */
package com.dralatec.pub.os;

import android.view.View;

class NumberFocusListener implements View.OnFocusChangeListener
{
    final NumberInputRunnable runnable;
    private final FocusAlertDialog dialog;

    NumberFocusListener(NumberInputRunnable runnable, FocusAlertDialog dialog)
    {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            this.dialog.getWindow().setSoftInputMode(5);
        }
    }
}
