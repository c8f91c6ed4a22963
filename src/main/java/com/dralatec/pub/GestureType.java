package com.dralatec.pub;

/**
 * Input gesture kinds.
 */
public enum GestureType {
	Click,
	LongPress,
	Slide,
	TurnPage,
	Focus,
	Input,
	Zoom,
}
