package com.dralatec.scroll;

/**
 * Callback that draws the two bar styles in top-left coordinates.
 */
public interface ScrollBarRenderer {
	void drawAutoBar(int x, int y, int w, int h);
	void drawPageBar(int x, int y, int w, int h);
}
