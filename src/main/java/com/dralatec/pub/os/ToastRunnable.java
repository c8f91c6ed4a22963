/*
 * Shows a short toast, duration 0, with the given text on the platform's app context, first
 * cancelling the platform's previous toast so that a new message replaces the old one instead of
 * queuing behind it.
 */
package com.dralatec.pub.os;

import android.widget.Toast;

class ToastRunnable implements Runnable
{
    final AndroidPlatform platform;
    private final CharSequence text;

    ToastRunnable(AndroidPlatform platform, CharSequence text)
    {
        this.platform = platform;
        this.text = text;
    }

    public void run()
    {
        if (this.platform.toast != null)
        {
            this.platform.toast.cancel();
        }

        this.platform.toast = Toast.makeText(this.platform.appContext, this.text, 0);
        this.platform.toast.show();
    }
}
