/*
 * Frame styles available: NONE, Image, RoundRect and Rect.
 */
package com.dralatec.pub;

public enum FrameType {
	NONE, Image, RoundRect, Rect
}
