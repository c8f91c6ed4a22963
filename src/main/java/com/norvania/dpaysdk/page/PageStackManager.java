/*
 * Keeps an activity's pages on a stack whose last element is the top, moving each page through
 * numbered states as pages are pushed or popped and as lifecycle calls arrive. The state field
 * holds the last value set by onResume (1), onPause (2), onStop (3) or onDestroy (4), and a newly
 * switched-in page takes that value. getCurrentPage pops the top page, while getRootPage only
 * reads the current one.
 */
package com.norvania.dpaysdk.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

final class PageStackManager extends PageController {
    private BasePage currentPage;
    private LinkedList pageStack = new LinkedList();
    int state = 0;

    public PageStackManager(PageActivity activity) {
        super(activity);
    }

    private void pushPage(BasePage page, boolean moveToTop) {
        synchronized (this.pageStack) {
            // With moveToTop true an existing page is moved to the top; with false it is appended
            // again, so the stack can hold it twice.
            if (this.pageStack.contains(page) && moveToTop) {
                this.pageStack.remove(page);
            }
            this.pageStack.add(this.pageStack.size(), page);
        }
    }

    private void switchPage(BasePage page) {
        // Example: controller in state 2 with page A current, switching to B sets A to 3 and B to
        // 2; in other states the old page keeps its state.
        if (this.state == 2 && this.currentPage != null) {
            this.currentPage.setState(3);
        }
        page.setState(this.state);
        this.currentPage = page;
    }

    private void navigateTo(BasePage page, boolean bool) {
        // Selecting the page that is already current does nothing, so it is neither restated nor
        // pushed again.
        if (page != this.currentPage) {
            switchPage(page);
            pushPage(page, bool);
        }
    }

    private BasePage popPage() {
        return this.pageStack.size() == 0 ? null : (BasePage) this.pageStack.removeLast();
    }

    @Override
    public void onCreate() {
        synchronized (this.pageStack) {
            // Each getCurrentPage call pops one page and sets it to 4, so this loop empties the
            // stack; the nested lock is the same monitor, which Java lets a thread re-enter.
            while (this.pageStack.size() > 0) {
                getCurrentPage();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (this.pageStack) {
            Iterator it = this.pageStack.iterator();
            while (it.hasNext()) {
                BasePage page = (BasePage) it.next();
                page.onConfigChanged(newConfig, LayoutInflater.from(this.activity)
                        , this.activity.getContentFrame());
                // Only pages in state 2 are made visible after their views are rebuilt into the
                // new content frame; all others stay invisible.
                if (page.state == 2) {
                    page.contentView.setVisibility(View.VISIBLE);
                } else {
                    page.contentView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public void setCurrentPage(BasePage page) {
        navigateTo(page, false);
    }

    @Override
    public boolean handleCommand(String pageName, Bundle arg) {
        BasePage page = findPage(pageName);
        if (page != null) {
            page.setArguments(arg);
            navigateTo(page, true);
            return true;
        }
        return false;
    }

    @Override
    public BasePage getCurrentPage() {
        synchronized (this.pageStack) {
            // Example: stack [A, B, C] gives C state 4, then B becomes current with state 2 and
            // the stack is [A, B]; popping the last page leaves current null.
            this.currentPage = popPage();
            if (this.currentPage != null) {
                this.currentPage.setState(4);
                this.currentPage = getTopPage();
                if (this.currentPage != null) {
                    this.currentPage.setState(2);
                }
            } else {
                this.currentPage = null;
            }
        }
        return this.currentPage;
    }

    public BasePage getTopPage() {
        return this.pageStack.size() == 0 ? null : (BasePage) this.pageStack.getLast();
    }

    @Override
    public BasePage getRootPage() {
        return this.currentPage;
    }

    @Override
    public void onResume() {
        if (this.currentPage != null) {
            this.currentPage.setState(1);
            this.state = 1;
        }
    }

    @Override
    public void onPause() {
        if (this.currentPage != null) {
            this.currentPage.setState(2);
            this.state = 2;
        }
    }

    @Override
    public void onStop() {
        if (this.currentPage != null) {
            this.currentPage.setState(3);
            this.state = 3;
        }
    }

    @Override
    public void onDestroy() {
        synchronized (this.pageStack) {
            // Ends pages from top to bottom; the stack itself is kept.
            for (int idx = this.pageStack.size() - 1; idx >= 0; idx--) {
                ((BasePage) this.pageStack.get(idx)).setState(4);
            }
        }
        this.state = 4;
    }

    public BasePage findPage(String tag) {
        synchronized (this.pageStack) {
            for (int idx = this.pageStack.size() - 1; idx >= 0; idx--) {
                // Searching from the top means the most recently pushed page wins when tags
                // repeat; every page needs a non-null tag.
                if (((BasePage) this.pageStack.get(idx)).getTag().equals(tag)) {
                    BasePage page = (BasePage) this.pageStack.get(idx);
                    return page;
                }
            }
            return null;
        }
    }

    @Override
    public void onSaveState() {
        // Example: stack [A, B, C] with B current gives index 1, so all three are hidden and only
        // C is ended; with no current page none is ended, and a current page missing from the
        // stack gives -1 and ends them all.
        int currentIdx = this.pageStack.size() - 1;
        if (this.currentPage != null) {
            currentIdx = this.pageStack.indexOf(this.currentPage);
        }
        synchronized (this.pageStack) {
            for (int idx = this.pageStack.size() - 1; idx >= 0; idx--) {
                BasePage page = (BasePage) this.pageStack.get(idx);
                page.onHide();
                if (idx > currentIdx) {
                    page.setState(4);
                }
            }
        }
    }
}
