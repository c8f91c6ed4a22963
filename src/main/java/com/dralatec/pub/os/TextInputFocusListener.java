/*
 * When the text field gains focus, sets the dialog window's soft input mode to 5, always visible,
 * so the keyboard shows with the dialog.
 */
package com.dralatec.pub.os;

import android.view.View;

class TextInputFocusListener implements View.OnFocusChangeListener
{
    final TextInputRunnable runnable;
    private final FocusAlertDialog dialog;

    TextInputFocusListener(TextInputRunnable runnable, FocusAlertDialog dialog)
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
