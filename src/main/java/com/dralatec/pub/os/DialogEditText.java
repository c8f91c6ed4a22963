/*
 * Text field that can be linked to an AlertDialog, so that the Back key closes that dialog while
 * the field is handling key events.
 */
package com.dralatec.pub.os;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class DialogEditText extends EditText
{
    private AlertDialog dialog = null;

    public DialogEditText(Context context)
    {
        super(context);
    }

    public boolean dispatchKeyEventPreIme(KeyEvent event)
    {
        boolean handled;

        // Key code 4 is Back: the linked dialog, if set, is dismissed and false is returned, so
        // the event is not reported as consumed.
        if (event.getKeyCode() == 4)
        {
            if (this.dialog != null)
            {
                this.dialog.dismiss();
            }

            handled = false;
        }
        else
        {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    public void setDialog(AlertDialog dialog)
    {
        this.dialog = dialog;
    }
}
