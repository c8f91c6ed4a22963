/*
 * Scrolling steps: by Line or by Page.
 */
package com.dralatec.pub;

public enum ScrollUnit {
	Line, Page
}
