/*
 * Runnable with an empty run body, holding only the NumberInputRunnable that posts it.
 */
package com.dralatec.pub.os;

class NumberDelayRunnable implements Runnable
{
    final NumberInputRunnable runnable;

    NumberDelayRunnable(NumberInputRunnable runnable)
    {
        this.runnable = runnable;
    }

    public void run() {}
}
