/*
 * Draws a scroll bar by calling a ScrollBarRenderer instead of drawing a texture. The integer mode
 * picks the auto bar or the page bar.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralatec.pub.ScreenMetrics;

public class PageBarDrawable extends TextureRegionDrawable {
	public int mode = 0;
	private ScrollBarRenderer renderer = null;
	
	public PageBarDrawable(int mode, ScrollBarRenderer renderer) {
		this.mode = mode;
		this.renderer = renderer;
	}
	
	public void draw(SpriteBatch batch, float x, float y, float w, float h) {
		// Ends the batch so the renderer can draw outside it, and begins it again afterwards.
		batch.end();
		float dy = ScreenMetrics.screenHeight - y - h;
		
		// A mode other than 0 or 1 draws nothing.
		switch(mode) {
		case 0:
			renderer.drawAutoBar((int)x, (int)dy, (int)w, (int)h);
			break;
		case 1:
			renderer.drawPageBar((int)x, (int)dy, (int)w, (int)h);
			break;
		}

		batch.begin();
	}
}
