package com.dralatec.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * scene2d 触屏监听器，在 touchDown 与 touchDragged 时把 `(int)slider.getValue()`
 * 同步回所属 `SliderWidget` 的 value 字段。
 */
class SliderTouchListener extends InputListener {
    final SliderWidget owner;

    SliderTouchListener(SliderWidget owner) {
        this.owner = owner;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        owner.syncFromSlider();
        // Returning true makes scene2d send this pointer's later touchDragged events to this
        // listener.
        return true; // We handled it
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
        // Every drag step copies the slider's current value back, notifying only on change.
        owner.syncFromSlider();
    }
}
