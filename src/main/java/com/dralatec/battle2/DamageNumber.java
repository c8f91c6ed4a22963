/*
 * Shows a damage value that rises by one scaled pixel per update and grows from scale 0.6 toward
 * endScale, ending after 24 updates. Each glyph is drawn by clipping one cell of a shared strip
 * image, and that image is loaded once for all instances.
 */
package com.dralatec.battle2;

import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;

import java.util.ArrayList;

import st.Tools;

public class DamageNumber extends FightEffect {

	/**
	 * Loaded by the first constructor call and shared by every instance; dispose here does not
	 * release it.
	 */
	private static CachedImage numberImage = null;
	/**
	 * Indexed by frame to give the alpha in draw; its length of 53 also sets the growth rate in
	 * update.
	 */
	private static float[] SCALE_TABLE = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
											1, 1, 1, 1, 1, 0.7f, 0.7f, 0.4f, 0.4f, 0.2f, 0.2f, 0.1f, 0 };

	public DamageNumber(final int layer, final int alignY, final int value) {

		if (numberImage == null) {
			numberImage = Tools.loadImage("ui_fight",10);
		}

		setLayer(layer);
		// Puts the number 120 scaled pixels above alignY; with scale 0.72 the depth is alignY -
		// 86.
		setDepth(((int) (-120 * FightUnit.scale())) + alignY);

		this.value = value;
		this.frame = 0;
		this.scale = 0.6f;
		this.endScale = 0.6f;
	}

	/**
	 * Same as the constructor above, except that the scale moves toward the given endScale instead
	 * of staying at 0.6.
	 */
	public DamageNumber(final int layer, final int alignY, final int value, float endScale) {

		if (numberImage == null) {
			numberImage = Tools.loadImage("ui_fight",10);

		}

		setLayer(layer);
		setDepth(((int) (-120 * FightUnit.scale())) + alignY);

		this.value = value;
		this.frame = 0;
		this.scale = 0.6f;
		this.endScale = endScale;
	}

	// The number image holds 11 glyphs side by side; glyph 10 is drawn first, then the digits.
	public static void drawNumber(int value, final int centerX, final int alignY, float alpha, float scale) {

		float wholeW = numberImage.width * scale;
		// Width of one glyph cell, since the strip holds 11 cells side by side.
		float unitW = wholeW / 11;
		int unitH = (int) (numberImage.height * scale);

		// Starts at 1 to count glyph 10, then adds 1 per digit; 305 stores the digits 5, 0, 3
		// (lowest first) and ends with a count of 4.
		int numberCount = 1;
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		// A do-while, so a value of 0 still yields one digit.
		do {
			int number = value % 10;
			numbers.add(number);
			value /= 10;
			++numberCount;
		} while (value != 0);

		// Left edge that centres the whole run of glyphs on centerX.
		float x = centerX - numberCount * unitW / 2;
		int y = alignY - unitH;

		numberImage.setRgba(255, 255, 255, (int) (255 * alpha));

		GameApp.graphics.save();
		GameApp.graphics.setClip((int) x, y, (int) unitW, unitH);
		// Shifting the strip left by cell index times unitW puts only that cell inside the clip.
		GameApp.graphics.drawImage(numberImage, (int) (x - 10 * unitW), y, (int) wholeW, unitH, 20, 0);
		GameApp.graphics.restore();

		// Walks from the most significant digit; x moves one cell right before each draw, so the
		// digits follow glyph 10.
		for (int i = numbers.size() - 1; i >= 0; --i) {
			int number = numbers.get(i);
			x += unitW;
			GameApp.graphics.save();
			GameApp.graphics.setClip((int) x, y, (int) unitW, unitH);
			GameApp.graphics.drawImage(numberImage, (int) (x - number * unitW), y, (int) wholeW, unitH, 20, 0);
			GameApp.graphics.restore();

		}
	}

	@Override
	public void draw(final int offsetX, final int offsetY) {

		if (isFinished()) {
			return;
		}
		float scale = FightUnit.scale();
		int x = getLayer() + offsetX;
		// The number rises one scaled pixel for each frame drawn.
		int y = (int) (getDepth() + offsetY - frame * 1 * scale);
		DamageNumber.drawNumber(value, x, y, SCALE_TABLE[frame], scale * this.scale);

	}

	@Override
	public void update() {
		frame = frame + 1;
		// Linear step toward endScale; with endScale 1.2 at frame 10 the scale is 0.6 + 10/53 *
		// 0.6, about 0.71.
		this.scale = 0.6f + this.frame * 1.0f / SCALE_TABLE.length * (this.endScale - 0.6f);
	}

	@Override
	public boolean isFinished() {
		// Finishes after 24 updates, and draw stops drawing at that point.
		return frame >= 24;
	}

	@Override
	public void dispose() {
	}

	private int value = 0;
	private int frame = 0;
	private float scale = 0;
	private float endScale = 0;

}
