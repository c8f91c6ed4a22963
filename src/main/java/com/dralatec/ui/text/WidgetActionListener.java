/*
 * Callback receiving a widget together with the gesture type applied to it.
 */
package com.dralatec.ui.text;

import com.dralatec.pub.GestureType;
import com.dralatec.ui.Widget;

public interface WidgetActionListener {

    void actionWidget(Widget widget, GestureType type);
}
