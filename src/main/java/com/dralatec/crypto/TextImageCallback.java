/*
 * Hook that TextRenderer calls before it renders each string image.
 */
package com.dralatec.crypto;

public interface TextImageCallback {

	public void createStringImage();
	
}
