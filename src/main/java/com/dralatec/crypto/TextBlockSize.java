/*
 * Holds a text block's width and total height, where the total height is the line height times the
 * line count.
 */
package com.dralatec.crypto;

class TextBlockSize {
	int width=0;
	int totalHeight=0;
	
	TextBlockSize(int width, int height, int lines)
	{
		this.width=width;
		totalHeight=height*lines;
	}

}
