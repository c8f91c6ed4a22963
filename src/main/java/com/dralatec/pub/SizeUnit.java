/*
 * Size units: an absolute Value or a Percent of a reference.
 */
package com.dralatec.pub;

public enum SizeUnit {
	Value, Percent
}
