/*
 * Shares one session configuration request, run by a SessionHandler, among callers that obtain it
 * through getInstance. It runs the queued Callback objects once a response arrives.
 */
package com.norvania.dpaysdk.request;

import com.norvania.dpaysdk.page.PageCallback;
import com.norvania.dpaysdk.page.PageCallbackGuard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SessionRequest extends PageCallbackGuard {

    /**
     * Held weakly, so once no caller keeps the instance, getInstance builds a new one with no
     * pending callbacks.
     */
    private static WeakReference instanceRef = null;
    private ArrayList<Callback> pendingCallbacks = new ArrayList<Callback>();

    private SessionRequest(PageCallback callback) {
        super(callback);
    }

    public static SessionRequest getInstance() {
        SessionRequest ret = null;
        if (instanceRef != null) {
            ret = (SessionRequest) instanceRef.get();
        }
        if (ret == null) {
            ret = new SessionRequest(new SessionHandler());
            instanceRef = new WeakReference(ret);
        }
        return ret;
    }

    @Override
    public void onSuccess(String url, Object result) {
        if (result != null && finished && pendingCallbacks.size() > 0) {
            // The loop walks from the end so that remove(i) never shifts an entry still to be
            // visited. Callbacks therefore fire newest first, and only when the inherited finished
            // flag is set.
            for (int i = pendingCallbacks.size() - 1; i >= 0; i--) {
                pendingCallbacks.get(i).onReady();
                pendingCallbacks.remove(i);
            }
        }
        super.onSuccess(url, result);
    }
}
