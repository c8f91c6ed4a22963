/*
 * Tracks a press on the text field's actor and calls the owner's onAttach2 on the first drag after
 * it. Any drag clears the flag, so later drags in the same press do nothing.
 */
package com.dralatec.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class TouchDragListener extends InputListener {
	final TextFieldWidget owner;
	
	boolean pressed = false;

	TouchDragListener(TextFieldWidget owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer,
			int button) {
		pressed = true;
		return true;
	}
	
	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		
		if (pressed) {
			owner.onAttach2();
		}
		
		pressed = false;
	}
}
