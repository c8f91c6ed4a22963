/*
 * Runnable with an empty run body, holding only the TextInputRunnable that posts it.
 */
package com.dralatec.pub.os;

class NoopRunnable implements Runnable
{
    final TextInputRunnable runnable;

    NoopRunnable(TextInputRunnable runnable)
    {
        this.runnable = runnable;
    }

    public void run() {}
}
