/*
 * A SpriteCache that adds CachedImage sprites at layout positions measured from the top of the
 * screen. Each add method subtracts alignment offsets from x and y, converts y with
 * DrawCanvas.getY, adjusts for a rotate/flip code, then configureRegion loads the image's one
 * shared sprite, which add then records. translate2 moves the whole cache through its transform
 * matrix and keeps a running offset.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.g2d.SpriteCache;

public class LayoutSpriteCache extends SpriteCache {
	private int offsetX = 0;
	private int offsetY = 0;

	/**
	 * Every add call reconfigures the same cachedImage.sprite, so all of its color, region,
	 * position, origin, size, scale, rotation and flip are set each time before it is added.
	 */
	public static void configureRegion(CachedImage cachedImage, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation,
			int u, int v, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		cachedImage.sprite.setColor(cachedImage.red, cachedImage.green, cachedImage.blue, cachedImage.alpha);
		cachedImage.sprite.setRegion(0, 0, cachedImage.width, cachedImage.height);
		cachedImage.sprite.setRegion(cachedImage.region, u, v, srcWidth, srcHeight);
		cachedImage.sprite.setPosition(x, y);
		cachedImage.sprite.setOrigin(originX, originY);
		cachedImage.sprite.setSize(width, height);
		cachedImage.sprite.setScale(scaleX, scaleY);
		cachedImage.sprite.setRotation(rotation);
		cachedImage.sprite.flip(flipX, flipY);
	}

	/**
	 * y is negated because callers pass y growing downward while the matrix y grows upward; the
	 * offsets add up over calls.
	 */
	public void translate2(int x, int y) {
		offsetX += x;
		offsetY += y;
		this.getTransformMatrix().translate(x, -y, 0f);
	}

	public void addRegion(CachedImage cachedImage, int x, int y) {
		configureRegion(cachedImage, x, y, 0, 0, cachedImage.width, cachedImage.height, 1f, 1f, 0f, 0, 0, cachedImage.width, cachedImage.height, false, false);
		this.add(cachedImage.sprite);
	}

	/**
	 * Bit 8 shifts left a full width, bit 1 half a width, bit 16 down a full height and bit 2 half
	 * a height, using the swapped size for codes 4 to 7; e.g. align 24 with w 40, h 20 and code 0
	 * gives x - 40 and y + 20 before getY.
	 */
	public void addAlignedRegion(CachedImage cachedImage, int x, int y, int w, int h, int align, int rotateFlip) {
		int width = w;
		int height = h;
		// rotations 4..7 swap the laid-out width and height
		switch (rotateFlip) {
		case 4:
		case 5:
		case 6:
		case 7:
			width = h;
			height = w;

		}

		if ((align & 8) == 8) {
			x -= width;
		}
		if ((align & 1) == 1) {
			x -= width >> 1;
		}
		if ((align & 16) == 16) {
			y += height;
		}
		if ((align & 2) == 2) {
			y += height >> 1;
		}

		y = DrawCanvas.getY(y);

		// After conversion, codes 1 and 3 move both corners and codes 4/6 or 5/7 move one axis, so
		// the rotated sprite still covers the aligned box.
		switch (rotateFlip) {
		case 1:
		case 3:
			x += width;
			y += height;
			break;
		case 4:
		case 6:
			x += width;
			break;
		case 5:
		case 7:
			y += height;
			break;
		}

		boolean flipH = false;

		// Codes 1, 2, 4 and 7 mirror horizontally, combined with the rotation from getDegreesByRF.
		switch (rotateFlip) {
		case 1:
		case 2:
		case 4:
		case 7:
			flipH = true;
			break;
		}

		if (flipH) {
			configureRegion(cachedImage, x, y, 0, 0, w, h, 1f, 1f, DrawCanvas.getDegreesByRF(rotateFlip), 0, 0, cachedImage.width, cachedImage.height, flipH, false);
			this.add(cachedImage.sprite);
		} else {
			configureRegion(cachedImage, x, y, 0, 0, w, h, 1f, 1f, DrawCanvas.getDegreesByRF(rotateFlip), 0, 0, cachedImage.width, cachedImage.height, false, false);
			this.add(cachedImage.sprite);
		}

	}

	/**
	 * Draws the sub-rectangle (u, v, w, h) of the image at its own size with the same alignment
	 * bits, without rotation.
	 */
	public void addRegionAtAnchor(CachedImage cachedImage, int x, int y, int u, int v, int w, int h, int align) {
		if ((align & 8) == 8) {
			x -= w;
		}
		if ((align & 1) == 1) {
			x -= w >> 1;
		}
		if ((align & 16) == 16) {
			y += h;
		}
		if ((align & 2) == 2) {
			y += h >> 1;
		}

		y = DrawCanvas.getY(y);

		configureRegion(cachedImage, x, y, 0, 0, w, h, 1f, 1f, 0f, u, v, w, h, false, false);
		this.add(cachedImage.sprite);
	}

	/**
	 * Combines the rotate/flip placement of addAlignedRegion with a source sub-rectangle (u, v,
	 * srcW, srcH) drawn at size w by h.
	 */
	public void addRotatedRegion(CachedImage cachedImage, int u, int v, int srcW, int srcH, int x, int y, int w, int h, int align, int rotateFlip) {
		int width = w;
		int height = h;

		// rotations 4..7 swap the laid-out width and height
		switch (rotateFlip) {
		case 4:
		case 5:
		case 6:
		case 7:
			width = h;
			height = w;
			break;

		}

		if ((align & 8) == 8) {
			x -= width;
		}
		if ((align & 1) == 1) {
			x -= width >> 1;
		}
		if ((align & 16) == 16) {
			y += height;
		}
		if ((align & 2) == 2) {
			y += height >> 1;
		}

		y = DrawCanvas.getY(y);

		switch (rotateFlip) {
		case 1:
		case 3:
			x += width;
			y += height;
			break;
		case 4:
		case 6:
			x += width;
			break;
		case 5:
		case 7:
			y += height;
			break;
		}

		boolean flipH = false;
		switch (rotateFlip) {
		case 1:
		case 2:
		case 4:
		case 7:
			flipH = true;
			break;
		}
		configureRegion(cachedImage, x, y, 0, 0, w, h, 1f, 1f, DrawCanvas.getDegreesByRF(rotateFlip), u, v, srcW, srcH, flipH, false);
		this.add(cachedImage.sprite);
	}

	/**
	 * With align 20 only bit 16 is tested here, so y is moved by h and x stays unchanged.
	 */
	public void addAnchored(CachedImage cachedImage, int x, int y, int u, int v, int w, int h) {
		addRegionAtAnchor(cachedImage, x, y, u, v, w, h, 20);
	}
}
