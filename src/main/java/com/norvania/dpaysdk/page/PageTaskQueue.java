/*
 * Collects page callback guards so they can all be cancelled together; both methods lock the list
 * so adds and cancels from different threads do not interleave.
 */
package com.norvania.dpaysdk.page;

import java.util.ArrayList;
import java.util.Iterator;

class PageTaskQueue extends PageLoader {
    ArrayList tasks;

    PageTaskQueue() {
        this.tasks = new ArrayList();
    }

    @Override
    public void addGuard(PageCallbackGuard pd) {
        synchronized (this.tasks) {
            this.tasks.add(pd);
        }
    }

    @Override
    public void cancelAll() {
        PageCallbackGuard pageCallbackGuard;
        ArrayList arrayList = this.tasks;
        synchronized (arrayList) {
            Iterator it = this.tasks.iterator();
            while (it.hasNext()) {
                pageCallbackGuard = (PageCallbackGuard) it.next();
                // Null entries are skipped, and the list is cleared afterwards so a second
                // cancelAll finds nothing to cancel.
                if (pageCallbackGuard != null) {
                    pageCallbackGuard.cancelAll();
                }
            }
            this.tasks.clear();
        }
    }
}
