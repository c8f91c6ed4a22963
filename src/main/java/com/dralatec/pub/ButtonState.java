/*
 * Two button states, Normal and Down, for pressed-state tracking.
 */
package com.dralatec.pub;

public enum ButtonState {
	Normal, Down
}
