package com.dralatec.scroll;

/**
 * Callback that draws the pane content and each skin part, taking top-left coordinates and an
 * alpha from 0 to 255.
 */
public interface ScrollPaneRenderer {
	void drawContent(int x, int y, int w, int h, int alpha);
	void drawBackground(int x, int y, int w, int h, int alpha);
	void drawHorizontalBar(int x, int y, int w, int h, int alpha);
	void drawHorizontalKnob(int x, int y, int w, int h, int alpha);
	void drawVerticalBar(int x, int y, int w, int h, int alpha);
	void drawVerticalKnob(int x, int y, int w, int h, int alpha);
}
