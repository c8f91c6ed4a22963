/*
 * Draws a scene2d Image whose stored position is treated as measured from the top of the screen,
 * shifted by the alignment bits and by the sign of the scale. placeImage resets a reused instance
 * for a new placement and starts an action on it. draw converts y using ScreenMetrics.screenHeight
 * and applies the alignment offsets. It then draws a TextureRegionDrawable region straight to the
 * batch and hands any other drawable its own draw call.
 */
package com.dralatec.pub;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AlignedImage extends Image {
	/**
	 * Alignment bit set; the default 20 is 16 + 4, so draw takes the bit-4 branch horizontally and
	 * the bit-16 branch vertically.
	 */
	private int alignment = 20;

	public AlignedImage(TextureRegion region) {
		super(region);
	}

	/**
	 * Clears queued actions and resets the tint to opaque white before the new action is added, so
	 * fades or tints left by an earlier use do not carry over; returns the same instance so calls
	 * can be chained.
	 */
	public static AlignedImage placeImage(AlignedImage image, float x, float y, int align, float scaleX, float scaleY, Action action) {
		image.clearActions();
		image.setAlignment(align);
		image.setX(x);
		image.setY(y);
		image.setColor(1f, 1f, 1f, 1f);
		image.setScale(scaleX, scaleY);
		image.addAction(action);
		return image;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = getX();
		float y = getY();
		// Flips the top-based y into the batch's bottom-up space: with screenHeight 480, height 50
		// and y 10, the image is drawn at 420.
		y = ScreenMetrics.screenHeight - getHeight() - y;
		float scaleX = this.getScaleX(), scaleY = this.getScaleY();

		float width = this.getWidth();
		float height = this.getHeight();

		float actualWidth = Math.abs(scaleX) * width;
		float actualHeight = Math.abs(scaleY) * height;

		// Only the first matching bit counts on each axis; bit 4 moves x left by the width only
		// when mirrored, bit 1 centres, and bit 8 moves left by the width only when not mirrored.
		if ((alignment & 4) != 0) {
			if (scaleX < 0) {
				x -= width;
			}
		} else if ((alignment & 1) != 0) {
			x -= width / 2f;
		} else if ((alignment & 8) != 0) {
			if (scaleX < 0) {

			} else {
				x -= width;
			}
		}

		// Bit 16 raises y by the height only when scaleY is negative, bit 2 raises it by half the
		// height, and bit 32's two steps cancel out when scaleY is negative.
		if ((alignment & 16) != 0) {
			if (scaleY < 0) {
				y += height;
			}
		} else if ((alignment & 2) != 0) {
			y += height / 2f;
		} else if ((alignment & 32) != 0) {
			y += height;
			if (scaleY < 0)
				y -= height;
		}

		if (this.getDrawable() != null) {
			// Exact class match, so subclasses of TextureRegionDrawable take the generic drawable
			// path below.
			if (this.getDrawable().getClass() == TextureRegionDrawable.class) {
				TextureRegion region = ((TextureRegionDrawable) this.getDrawable()).getRegion();
				float imgScaleX = this.getScaleX();
				float imgScaleY = this.getScaleY();
				float rotation = this.getRotation();
				// Unscaled and unrotated images use the plain draw; otherwise the origin is passed
				// relative to the image's own offset so scale and rotation pivot correctly.
				if (imgScaleX == 1 && imgScaleY == 1 && rotation == 0) {
					batch.draw(region, this.getImageX() + x - 0, this.getImageY() + y - 0, this.getImageWidth(), this.getImageHeight());
				} else {
					batch.draw(region, this.getImageX() + x - 0, this.getImageY() + y - 0, this.getOriginX() - this.getImageX(), this.getOriginY()
							- this.getImageY(), this.getImageWidth(), this.getImageHeight(), imgScaleX, imgScaleY, rotation);
				}
			} else {
				// Other drawables get the scale folded into the size and receive no rotation.
				this.getDrawable().draw(batch, this.getImageX() + x - 0, this.getImageY() + y - 0, this.getImageWidth() * scaleX, this.getImageHeight()
						* scaleY);
			}
		}

	}
}
