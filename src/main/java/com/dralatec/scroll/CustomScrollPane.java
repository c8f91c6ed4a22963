/*
 * Builds a libGDX ScrollPane whose content and every skin part are drawn by one
 * ScrollPaneRenderer. create makes the content actor and five ScrollPartDrawables from that
 * renderer. The constructor links the content back to the pane, places the pane and adds it to the
 * stage. Callers give y measured down from the screen top, and the pane flips it to libGDX's
 * bottom-up y using ScreenMetrics.screenHeight. dispose releases the drawables' renderers and
 * detaches the pane.
 */
package com.dralatec.scroll;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.pub.ScreenMetrics;

public class CustomScrollPane extends ScrollPane {
	private Stage stage = null;
	private ScrollContentActor content = null;
	
	private ScrollMode mode = ScrollMode.Auto;
	private DelayedRemovalArray pendingActors = new DelayedRemovalArray();
	private DelayedRemovalArray pendingEvents = new DelayedRemovalArray();

	private ScrollPartDrawable bgDrawable, barHDrawable, knobHDrawable, barVDrawable, knobVDrawable;
	
	private CustomScrollPane(ScrollContentActor content, ScrollPartDrawable bgDrawable, ScrollPartDrawable barHDrawable, ScrollPartDrawable knobHDrawable, ScrollPartDrawable barVDrawable, ScrollPartDrawable knobVDrawable, ScrollPaneRenderer ir, Stage stage, int x, int y, int w, int h) {
		super(content, new ScrollPaneStyle(bgDrawable, barHDrawable, knobHDrawable, barVDrawable, knobVDrawable));
		this.content = content;
		this.bgDrawable = bgDrawable;
		this.barHDrawable = barHDrawable;
		this.knobHDrawable = knobHDrawable;
		this.barVDrawable = barVDrawable;
		this.knobVDrawable = knobVDrawable;
		this.stage = stage;
		// The content reads the pane's size and scroll offsets each time it draws.
		this.content.setPane(this);
		this.setSize(w, h);
		// With screenHeight 800, y 100 and h 200, the libGDX y is 500, which puts the pane's top
		// edge 100 pixels below the screen top.
		this.setPosition(x, ScreenMetrics.screenHeight - h - y);
		this.stage.addActor(this);
		
		// These setters use the drawable fields, so they must run after those fields are assigned
		// above.
		this.setBarHMinSize(10, 10);
		this.setBarVMinSize(10, 10);
		this.setKnobHMinSize(10, 10);
		this.setKnobVMinSize(10, 10);
	}
	
	public static CustomScrollPane create(int x, int y, int w, int h, Stage stage, ScrollPaneRenderer ir) {
		ScrollContentActor content = new ScrollContentActor(ir);
		return new CustomScrollPane(content, new ScrollPartDrawable(ir, ScrollPart.BG), new ScrollPartDrawable(ir, ScrollPart.BarH), new ScrollPartDrawable(ir, ScrollPart.KnobH), new ScrollPartDrawable(ir, ScrollPart.BarV), new ScrollPartDrawable(ir, ScrollPart.KnobV), ir, stage, x, y, w, h);
	}
	
	/**
	 * Drops each drawable's renderer reference, then removes the pane from its parent and clears
	 * it. The drawables must not be drawn after this call.
	 */
	public void dispose() {
		bgDrawable.release();
		bgDrawable = null;
		barHDrawable.release();
		bgDrawable = null;
		barVDrawable.release();
		bgDrawable = null;
		knobHDrawable.release();
		bgDrawable = null;
		knobVDrawable.release();
		bgDrawable = null;
		
		this.remove();
		this.clear();
		this.stage = null;
	}
	
	public void setBarHMinSize(int w, int h) {
		barHDrawable.setMinWidth(w);
		barHDrawable.setMinHeight(h);
	}

	public void setFrame(int x, int y, int w, int h) {
		this.setSize(w, h);
		this.setPosition(x, ScreenMetrics.screenHeight - h - y);
		
	}
	
	public void setBarVMinSize(int w, int h) {
		barVDrawable.setMinWidth(w);
		barVDrawable.setMinHeight(h);
	}
	
	public void setKnobHMinSize(int w, int h) {
		knobHDrawable.setMinWidth(w);
		knobHDrawable.setMinHeight(h);
	}
	
	public void setKnobVMinSize(int w, int h) {
		knobVDrawable.setMinWidth(w);
		knobVDrawable.setMinHeight(h);
	}
	
	/**
	 * The content size against the pane size sets how far the pane can scroll.
	 */
	public void setContentSize(int w, int h) {
		content.setSize(w, h);
	}

	/**
	 * invalidate makes the pane lay out again, so scroll limits and bar positions follow the new
	 * size.
	 */
	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		this.invalidate();
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		this.invalidate();
	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		this.invalidate();
	}
}
