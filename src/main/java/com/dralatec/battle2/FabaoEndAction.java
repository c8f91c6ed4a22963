/*
 * Scene2d action that clears the owner's actor and calls its trigger, finishing in a single act
 * call.
 */
package com.dralatec.battle2;

import com.badlogic.gdx.scenes.scene2d.Action;

class FabaoEndAction extends Action {

	FabaoEndAction(final FabaoView owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.actor = null;
		owner.trigger();
		return true;
	}

	private final FabaoView owner;
}
