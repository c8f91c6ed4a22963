/*
 * Draws one scroll pane region by calling a ScrollPaneRenderer method chosen by its ScrollPart
 * instead of drawing a texture. It converts libGDX's bottom-up y to top-left y and passes the
 * batch alpha scaled to 0..255.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralatec.pub.ScreenMetrics;

public class ScrollPartDrawable extends TextureRegionDrawable {
	private ScrollPaneRenderer renderer = null;
	private ScrollPart part = ScrollPart.BG;
	
	public ScrollPartDrawable(ScrollPaneRenderer renderer, ScrollPart part) {
		this.renderer = renderer;
		this.part = part;
	}
	
	/**
	 * After this call, draw throws NullPointerException.
	 */
	public void release() {
		renderer = null;
	}
	
	public void draw(SpriteBatch batch, float x, float y, float w, float h) {
		batch.end();
		// With screenHeight 800, y 100 and h 50, dy is 650.
		float dy = ScreenMetrics.screenHeight - y - h;
		
		switch(part) {
		case BG:
			// A batch alpha of 1.0 gives 255, and 0.4 gives 102.
			renderer.drawBackground((int)x, (int)dy, (int)w, (int)h, (int)(batch.getColor().a * 255));
			break;
		case BarH:
			renderer.drawHorizontalBar((int)x, (int)dy, (int)w, (int)h, (int)(batch.getColor().a * 255));
			break;
		case KnobH:
			renderer.drawHorizontalKnob((int)x, (int)dy, (int)w, (int)h, (int)(batch.getColor().a * 255));
			break;
		case BarV:
			renderer.drawVerticalBar((int)x, (int)dy, (int)w, (int)h, (int)(batch.getColor().a * 255));
			break;
		case KnobV:
			renderer.drawVerticalKnob((int)x, (int)dy, (int)w, (int)h, (int)(batch.getColor().a * 255));
			break;
		}

		batch.begin();
	}

}
