/*
 * Vertical alignment choices: Top, Middle or Bottom, for placing content.
 */
package com.dralatec.pub;

public enum VAlign {
	Top, Middle, Bottom
}
