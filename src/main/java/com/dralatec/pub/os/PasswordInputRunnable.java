/*
 * Builds and shows the password input dialog, the same top-anchored, half-transparent
 * FocusAlertDialog as the other input runnables, except that the field's keys are filtered by
 * PasswordKeyListener instead of a number input type. PasswordEditorListener submits the text and
 * closes the dialog, and PasswordFocusListener keeps the keyboard up. run needs a thread with a
 * Looper, because it creates a Handler.
 */
package com.dralatec.pub.os;

import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import st.STA;

class PasswordInputRunnable implements Runnable
{
    final AndroidPlatform platform;
    private final String text;
    private final Input.TextInputListener listener;

    PasswordInputRunnable(AndroidPlatform platform, String text, Input.TextInputListener listener)
    {
        this.platform = platform;
        this.text = text;
        this.listener = listener;
    }

    public void run()
    {
        FocusAlertDialog dialog = new FocusAlertDialog(this.platform.appContext);
        DialogEditText editText = new DialogEditText(this.platform.appContext);
        editText.setKeyListener(new PasswordKeyListener(this));
        editText.setImeOptions(6);
        editText.setImeActionLabel("\u5b8c\u6210", 6);
        editText.setOnEditorActionListener(new PasswordEditorListener(this, this.listener));
        editText.setText(this.text);
        // Multiplying first keeps integer precision: a 720-pixel screen gives 1440 / 3 = 480.
        editText.setWidth(Gdx.graphics.getWidth() * 2 / 3);
        editText.setOnFocusChangeListener(new PasswordFocusListener(this, dialog));
        editText.setSingleLine();
        // Linking the dialog before show lets the Back key in DialogEditText dismiss it.
        editText.setDialog(dialog);
        dialog.setView(editText);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = 48;
        attributes.alpha = 0.5F;
        window.setAttributes(attributes);
        // Each run overwrites the platform's AlertDlg with the newly built dialog.
        this.platform.AlertDlg = dialog;
        dialog.show();
        InputMethodManager inputManager = (InputMethodManager)STA.active.getSystemService("input_method");
        // The input method service comes from STA.active, while the dialog itself is built on
        // platform.appContext.
        inputManager.toggleSoftInput(0, 2);
        Handler handler = new Handler();
        handler.postDelayed(new PasswordDelayRunnable(this), 500L);
    }
}
