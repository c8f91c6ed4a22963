/*
 * Wraps a CachedImage so Lua can hold it as a Java object; the image becomes null once deleted,
 * and owner records the creating ImageFunctions.
 */
package com.dralatec.lua;

import com.dralatec.pub.CachedImage;

class ImageHandle {
	private CachedImage image = null;
	final ImageFunctions owner;
	
	public ImageHandle(ImageFunctions owner, CachedImage image) {
		super();
		
		this.owner = owner;
		
        this.image = null;
        this.image = image;
	}

	public CachedImage getImage() {
		return image;
	}

	public void setImage(CachedImage image) {
		this.image = image;
	}
}
