/*
 * Callback with one method for each outcome of a confirm prompt.
 */
package com.dralatec.pub.os;

public abstract interface ConfirmCallback
{
    public abstract void cancel();

    public abstract void confirm();
}
