/*
 * Base for timed battle effects that supply per-frame update, draw, a finished test and release.
 * Each subclass shown uses layer as the x anchor and depth as the y anchor added to draw's
 * offsets.
 */
package com.dralatec.battle2;

public abstract class FightEffect {

	public int getLayer() {
		return layer;
	}

	public void setLayer(int layer) {
		this.layer = layer;
	}

	abstract public void draw(final int offsetX, final int offsetY);

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	abstract public void update();

	abstract public boolean isFinished();

	abstract public void dispose();

	private int layer = 0;
	private int depth = 0;
}
