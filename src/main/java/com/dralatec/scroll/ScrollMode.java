/*
 * Lists the two scroll modes, Auto and Page.
 */
package com.dralatec.scroll;

public enum ScrollMode {
	Auto, Page
}
