package com.dralatec.scroll;

/**
 * The five pane regions a ScrollPartDrawable can draw.
 */
public enum ScrollPart {
	BG, BarH, KnobH, BarV, KnobV
}
