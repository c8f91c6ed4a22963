/*
 * Records which screen axis set the uniform scale in GameApp.updateScreenScale.
 */
package com.dralatec.pub;

public enum FitMode {
	W, H, None
}
