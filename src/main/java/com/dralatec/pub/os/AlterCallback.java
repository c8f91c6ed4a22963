/*
 * Callback with a single alter method for an implementer to supply.
 */
package com.dralatec.pub.os;

public abstract interface AlterCallback
{
    public abstract void alter();
}
