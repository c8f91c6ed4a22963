/*
 * Resource kinds for loading: File, Bin, Pure, Gray, Color, Atlas and Multi variants.
 */
package com.dralatec.pub;

public enum ResourceType {
	File, Bin, Pure, Gray, Color, Atlas, Multi, MultiPure, MultiGray, MultiColor
}
