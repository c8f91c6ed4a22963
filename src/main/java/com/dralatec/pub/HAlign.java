package com.dralatec.pub;

/**
 * Horizontal alignment choices.
 */
public enum HAlign {
	Left, Middle, Right
}
