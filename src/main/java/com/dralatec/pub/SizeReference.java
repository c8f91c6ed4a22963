/*
 * Size reference choices: self or container, for relative sizing.
 */
package com.dralatec.pub;

public enum SizeReference {
	self, container
}
