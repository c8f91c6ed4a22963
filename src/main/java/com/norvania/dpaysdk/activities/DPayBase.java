/*
 * Base activity for the SDK's screens. On creation it makes itself DPayManager.appContext,
 * registers with DPayActivityManager, copies DPayManager's orientation when it has none of its
 * own, and goes full screen without a title bar. finish clears appContext and unregisters it.
 * onDestroy dismisses dialogs if the dialog manager was created, then calls cancelAll on the page
 * loader. Subclasses reach the page loader, the dialog manager and the message helper through lazy
 * getters.
 */
package com.norvania.dpaysdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.norvania.dpaysdk.DPayActivityManager;
import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.page.PageCallbackGuard;
import com.norvania.dpaysdk.page.PageLoader;
import com.norvania.dpaysdk.ui.widget.DialogManager;
import com.norvania.dpaysdk.ui.widget.MessageDisplay;

public abstract class DPayBase extends Activity {

    private PageLoader pageManager;
    private DialogManager dialogManager;
    private MessageDisplay toastHelper;

    /**
     * 调整页面方向
     */
    private void adjustOrientation() {
        int requestedOrientation = getRequestedOrientation();
        // 跟随主Activity的方向
        if (requestedOrientation == -1 && requestedOrientation != DPayManager.getRequestedOrientation()) {
            setRequestedOrientation(DPayManager.getRequestedOrientation());
        }
    }

    public final PageLoader getPageManager() {
        if (pageManager == null) {
            // Fetched through PageLoader.getInstance rather than built per activity.
            pageManager = PageLoader.getInstance();
        }
        return pageManager;
    }

    /**
     * Subclasses hand a request guard to the page loader through this before they execute it.
     */
    protected void navigateTo(PageCallbackGuard page) {
        getPageManager().addGuard(page);
    }

    public final DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
        }
        return dialogManager;
    }

    public final MessageDisplay getToastHelper() {
        if (toastHelper == null) {
            toastHelper = new MessageDisplay(this);
        }
        return toastHelper;
    }

    @Override
    public void finish() {
        // Cleared here and set again by the next SDK activity's onCreate.
        DPayManager.appContext = null;
        DPayActivityManager.getInstance().remove(this);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each SDK activity makes itself the current context on creation, replacing any earlier
        // value.
        DPayManager.appContext = this;
        DPayActivityManager.getInstance().add(this);
        // 调整方向
        adjustOrientation();
        // 全屏显示
        Window window = getWindow();
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // requestWindowFeature must run before any content view is set, so subclasses should set
        // their content only after this onCreate returns.
        window.setFlags(flags, flags);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        // Only a dialog manager that was actually created needs dismissing. Calling the getter
        // here would build one just to dismiss nothing.
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
        // Goes through the getter, so the loader is fetched even if this activity never used it.
        getPageManager().cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
