/*
 * Builds and shows the plain text input dialog: a half-transparent FocusAlertDialog at the top of
 * the screen holding a single-line DialogEditText prefilled with the given text, with no input
 * type or key filter set. TextInputEditorListener submits the text and closes the dialog, and
 * TextInputFocusListener keeps the keyboard visible. run must execute on a thread with a Looper,
 * because it creates a Handler.
 */
package com.dralatec.pub.os;

import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import st.STA;

class TextInputRunnable implements Runnable
{
    final AndroidPlatform platform;
    private final String text;
    private final Input.TextInputListener listener;

    TextInputRunnable(AndroidPlatform platform, String text, Input.TextInputListener listener)
    {
        this.platform = platform;
        this.text = text;
        this.listener = listener;
    }

    public void run()
    {
        FocusAlertDialog dialog = new FocusAlertDialog(this.platform.appContext);
        DialogEditText editText = new DialogEditText(this.platform.appContext);
        editText.setImeOptions(6);
        editText.setImeActionLabel("\u5b8c\u6210", 6);
        editText.setOnEditorActionListener(new TextInputEditorListener(this, this.listener));
        editText.setText(this.text);
        // Multiplying before dividing keeps integer precision: a 1080-pixel screen gives 2160 / 3
        // = 720.
        editText.setWidth(Gdx.graphics.getWidth() * 2 / 3);
        editText.setOnFocusChangeListener(new TextInputFocusListener(this, dialog));
        editText.setSingleLine();
        editText.setDialog(dialog);
        dialog.setView(editText);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Gravity 48 places the window at the top of the screen, and alpha 0.5 makes the whole
        // dialog half transparent.
        attributes.gravity = 48;
        attributes.alpha = 0.5F;
        window.setAttributes(attributes);
        this.platform.AlertDlg = dialog;
        dialog.show();
        InputMethodManager inputManager = (InputMethodManager)STA.active.getSystemService("input_method");
        // The soft keyboard is toggled right after show, so it opens together with the dialog.
        inputManager.toggleSoftInput(0, 2);
        Handler handler = new Handler();
        handler.postDelayed(new NoopRunnable(this), 500L);
    }
}
