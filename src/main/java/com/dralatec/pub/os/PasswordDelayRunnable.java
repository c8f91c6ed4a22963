/*
 * Runnable with an empty run body, holding only the PasswordInputRunnable that posts it.
 */
package com.dralatec.pub.os;

class PasswordDelayRunnable implements Runnable
{
    final PasswordInputRunnable runnable;

    PasswordDelayRunnable(PasswordInputRunnable runnable)
    {
        this.runnable = runnable;
    }

    public void run() {}
}
