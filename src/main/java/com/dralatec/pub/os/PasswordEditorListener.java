/*
 * Passes the password field's text to the TextInputListener, and only then asks the platform to
 * dismiss the input dialog.
 */
package com.dralatec.pub.os;

import android.view.KeyEvent;
import android.widget.TextView;

import com.badlogic.gdx.Input;

class PasswordEditorListener implements TextView.OnEditorActionListener
{
    final PasswordInputRunnable runnable;
    private final Input.TextInputListener listener;

    PasswordEditorListener(PasswordInputRunnable runnable, Input.TextInputListener listener)
    {
        this.runnable = runnable;
        this.listener = listener;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Any nonzero actionId, such as Done, submits; actionId 0 comes from Enter and submits
        // only on key-down, so a key-up does not send the text twice.
        if (actionId != 0 || actionId == 0 && event != null && event.getAction() == 0)
        {
            this.listener.input(view.getText().toString());
            this.runnable.platform.dismissInputDialog();
        }

        return false;
    }
}
