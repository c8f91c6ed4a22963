/*
 * Callback pair with no arguments, one for opening and one for closing.
 */
package com.dralatec.ui.text;

/**
 * 控件事件监听器
 */
public interface WidgetListener {

    void onOpen();

    void onClose();
}
