/*
 * Draws a scroll pane's content by calling a ScrollPaneRenderer, passing the pane's size, scroll
 * offsets and alpha.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralatec.pub.DrawCanvas;

public class ScrollContentActor extends Actor {
	private CustomScrollPane pane = null;
	private ScrollPaneRenderer renderer = null;
	
	public ScrollContentActor() {}
	
	public ScrollContentActor(ScrollPaneRenderer r) {
		renderer = r;
	}
	
	public void setPane(CustomScrollPane pane) {
		this.pane = pane;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.end();
		// Sets the container height to the pane's height for the renderer call, then restores it.
		DrawCanvas.setContainerH(pane.getHeight()); //Set container rect
		// x is minus the scroll X, so the content moves left as the pane scrolls right. Alpha 0.5
		// becomes 127.
		renderer.drawContent(-(int)pane.getScrollX(), (int)(DrawCanvas.getY((int)pane.getScrollY()) - pane.getHeight()), (int)pane.getWidth(), (int)pane.getHeight(), (int) (255 * parentAlpha));
		DrawCanvas.resetContainerH(); //Restore
		batch.begin();
	}
}
