/*
 * Two orientations, H and V, for layout direction.
 */
package com.dralatec.pub;

public enum Orientation {
	H, V
}
