/*
 * Hands the text field's contents to the TextInputListener when an editor action fires, then asks
 * the platform to close the input dialog.
 */
package com.dralatec.pub.os;

import android.view.KeyEvent;
import android.widget.TextView;

import com.badlogic.gdx.Input;

class TextInputEditorListener implements TextView.OnEditorActionListener
{
    final TextInputRunnable runnable;
    private final Input.TextInputListener listener;

    TextInputEditorListener(TextInputRunnable runnable, Input.TextInputListener listener)
    {
        this.runnable = runnable;
        this.listener = listener;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // A nonzero actionId is an IME action such as Done; actionId 0 is Enter and counts only on
        // key-down, so one press submits once.
        if (actionId != 0 || actionId == 0 && event != null && event.getAction() == 0)
        {
            this.listener.input(view.getText().toString());
            this.runnable.platform.dismissInputDialog();
        }

        return false;
    }
}
