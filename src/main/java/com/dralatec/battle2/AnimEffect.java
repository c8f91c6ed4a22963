/*
 * Wraps a frame sequence chosen by a 1-based id and draws it 20 pixels inward from a battle slot
 * found through FightUnit's layout helpers, mirrored for side 0 and scaled with the screen.
 * Callers poll isStopped and isFinished on the sequence, and after dispose the sprite is null, so
 * no other method may be called.
 */
package com.dralatec.battle2;

import com.dralatec.anim.FrameAnimator;

import st.Tools;

public class AnimEffect {
	private FrameAnimator sprite = null;
	private int side = 0;
	private int offset = 0;

	public AnimEffect(int id, int side, int offset) {
		// The id is 1-based: ids 1 to 6 pick entries 0 to 5, and any other id throws
		// ArrayIndexOutOfBoundsException.
		final int[] SEQ_TABLE = { 1, 2, 3, 4, 5, 6 };
		sprite = Tools.getSeq(SEQ_TABLE[id - 1]);
		sprite.setSpeed(3);
		sprite.reset();
		this.side = side;
		this.offset = offset;
	}

	public void stop() {
		sprite.advance();
	}

	public void draw(int offsetX, int offsetY) {
		int x = offsetX + FightUnit.offsetX(this.side, offset);
		int y = offsetY + FightUnit.offsetY(offset);
		// Side 0 shifts 20 pixels right and any other side 20 pixels left; the shift is not
		// scaled.
		if (this.side == 0) {
			x += 20;
		} else {
			x -= 20;
		}
		// Side 0 is drawn mirrored.
		int trans = 0;
		if (this.side == 0) {
			trans = 2;
		} else {
			trans = 0;
		}

		// For example, an 800x480 screen gives a unit scale of 0.72, so the sprite is drawn at
		// 1.08.
		float scaleFactor = 1.5f * FightUnit.scale();
		sprite.draw(x, y, trans, scaleFactor, scaleFactor, -1, 255);
	}

	public boolean isStopped() {
		return sprite.isKeyFrame();
	}

	public boolean isFinished() {
		return sprite.isFinished();
	}

	public void dispose() {
		sprite.release();
		sprite = null;
	}

}
