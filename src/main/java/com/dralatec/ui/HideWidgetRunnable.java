/*
 * Runnable that calls remove() on the widget it holds, run as the last step of
 * Widget.animateScale.
 */
package com.dralatec.ui;

/**
 * 隐藏控件的任务
 */
class HideWidgetRunnable implements Runnable {
    final Widget widget;

    HideWidgetRunnable(Widget w) {
        this.widget = w;
    }

    @Override
    public void run() {
        widget.remove();
    }
}
