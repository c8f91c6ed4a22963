/*
 * Chooses between libGDX internal files and external storage for bin lookups.
 */
package com.dralatec.cache;

public enum FileLocation {
	internal, external
};
