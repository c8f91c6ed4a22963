/*
 * Inflates the dpay_progress_loading layout by resource name and exposes it with a visibility
 * setter.
 */
package com.norvania.dpaysdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.norvania.dpaysdk.resource.ResourceUtil;

public class LoadingView {
    private ProgressBar progressBar;
    private View view;

    public LoadingView(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, so the caller must add getView() to a container.
        view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("dpay_progress_loading"), null);
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getIdId("dpay_loading_progress"));
    }

    public View getView() {
        return view;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setVisible(int visible) {
        view.setVisibility(visible);
    }
}
