/*
 * Key listener that accepts only the characters in AndroidPlatform.passwordchars and reports input
 * type 1, the plain text class, to the field that uses it.
 */
package com.dralatec.pub.os;

import android.text.method.NumberKeyListener;

class PasswordKeyListener extends NumberKeyListener
{
    final PasswordInputRunnable runnable;

    PasswordKeyListener(PasswordInputRunnable runnable)
    {
        this.runnable = runnable;
    }

    protected char[] getAcceptedChars()
    {
        return AndroidPlatform.passwordchars;
    }

    public int getInputType()
    {
        return 1;
    }
}
