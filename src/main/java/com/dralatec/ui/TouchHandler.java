/*
 * Listens for touches on a label's scroll pane and reports only the first drag after each press to
 * the owning LabelWidget through onDragEnd.
 */
package com.dralatec.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class TouchHandler extends InputListener {
    final LabelWidget owner;
    boolean pressed = false;

    TouchHandler(LabelWidget owner) { this.owner = owner; }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        pressed = true;
        // Returning true claims the touch, so later drag events for it reach this listener.
        return true;
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pressed) {
            owner.onDragEnd();
        }
        pressed = false;
    }
}
