/*
 * Draws an integer as a row of equal-width frames cut from one image, either as plain
 * right-aligned digits (mode 0) or as clock fields with a separator frame (modes 1 and 2).
 * readFrom reads the image reference, opacity, spacing, value, zoom, mode and frame count.
 * beforeLayout loads the image, layout sizes one digit cell and the whole row from it, and
 * afterLayout places the row against the parent and the anchors, so layout must run before
 * afterLayout. draw renders the cells each frame and can step the value toward a target set by
 * animateTo, while setListener adds the same cells to the container cache.
 */
package com.dralatec.ui;

import com.dralatec.pub.CachedImage;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

public class DigitCounter extends Widget {

	@Override
	protected Widget createCopy() {
		// digitImage and the animation fields are not copied, so the copy draws nothing until its
		// own beforeLayout loads the image.
		DigitCounter p = new DigitCounter(container, parent);
		copyFieldsTo(p);
		return p;
	}

	private void copyFieldsTo(DigitCounter dest) {
		super.copyPropertiesTo(dest);

		dest.binGroup = binGroup;
		dest.binIndex = binIndex;
		dest.alpha4 = alpha4;

		dest.zoomH = zoomH;
		dest.zoomV = zoomV;
		dest.digitGap = digitGap;
		dest.digitWidth = digitWidth;
		dest.value = value;
		dest.digitCount = digitCount;
		dest.spacingValue = spacingValue;
		dest.spacingUnit = spacingUnit;
		dest.displayMode = displayMode;
		dest.frameCount = frameCount;
	}

	@Override
	protected void onScale(float x, float y) {
		// Layout multiplies the cell size by scaleX and scaleY, so it reruns only when either one
		// changes.
		if(this.scaleX != x || this.scaleY != y) {
			this.scaleX = x;
			this.scaleY = y;
			
			layout();
			afterLayout();
			
			notifyChanged();
		}
	}

	@Override
	protected void setListener(PanelWidget l) {
		super.setListener(l);
		
		if (digitImage != null) {
			int sv = value;
			// Hidden widgets still add their cells to the cache, but at alpha 0.
			digitImage.setAlpha(visible ? (alpha4 * alpha) / 255 : 0);
			
			if(displayMode == 0) {
				for (int j = 0; j < digitCount; j++) {
					// Each pass takes the lowest remaining decimal digit as the frame index and
					// steps one cell plus one gap further left; value 407 over 3 cells gives
					// frames 7, 0, 4 from right to left.
					container.cache.addRotatedRegion(digitImage, sv % 10 * digitImage.width / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - digitWidth*(j + 1) - digitGap*j, posY, digitWidth, height, 20, 0);
					sv /= 10;
					Tools.cacheCount++;
				}
			} else if(displayMode == 1) {
				for (int j = 0; j < digitCount; j++) {
					// Cells run right to left as seconds, tens of seconds, separator, minutes,
					// tens of minutes, separator, hours, tens of hours; value 3725 reads 01:02:05.
					// Cells 2 and 5 use frame index 10.
					switch(j) {
					case 0:
						sv = (value % 60) % 10;
						break;
					case 1:
						sv = (value % 60) / 10 % 10;
						break;
					case 2:
					case 5:
						sv = 10;
						break;
					case 3:
						sv = (value % 3600) / 60 % 10;
						break;
					case 4:
						sv = (value % 3600) / 600 % 10;
						break;
					case 6:
						sv = (value / 3600) % 10;
						break;
					case 7:
						sv = value / 36000;
						break;
					}
					container.cache.addRotatedRegion(digitImage, (digitImage.width * sv) / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - (digitWidth + digitGap)*(j + 1), posY, digitWidth, height, 20, 0);
				}
			} else if(displayMode == 2) {
				for (int j = 0; j < digitCount; j++) {
					// Five cells read mm:ss; value 754 reads 12:34. Minutes are not reduced by
					// hours, so 6000 shows 00:00.
					switch(j) {
					case 0:
						sv = value % 10;
						break;
					case 1:
						sv = (value % 60) / 10 % 10;
						break;
					case 2:
						sv = 10;
						break;
					case 3:
						sv = value / 60 % 10;
						break;
					case 4:
						sv = value / 600 % 10;
						break;
					}
					container.cache.addRotatedRegion(digitImage, (digitImage.width * sv) / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - (digitWidth + digitGap)*(j + 1), posY, digitWidth, height, 20, 0);
				}
			}
		}
	}

	/**
	 * -1 in either field means no image, and beforeLayout then loads nothing.
	 */
	private int binGroup = -1;
	private int binIndex = -1;
	/**
	 * Own opacity from 0 to 255, scaled by the inherited alpha when drawn.
	 */
	private int alpha4 = 255;
	private float zoomH = 1;
	private float zoomV = 1;

	private CachedImage digitImage = null;
	private int digitGap = 0;
	private int digitWidth = 0;
	private int digitCount = 0;
	private int value = 0;
	private float spacingValue = 0;
	private SizeUnit spacingUnit = SizeUnit.Percent;

	/**
	 * 0 is plain digits, 1 is the eight-cell clock, 2 is the five-cell clock.
	 */
	private int displayMode = 0;

	/**
	 * Number of equal-width frames across the image width; each cell shows one of them.
	 */
	private int frameCount = 10;

	protected DigitCounter(UiManager uiManager, Widget parent) {
		super(uiManager, parent);
	}

	@Override
	protected void readFrom(DataInputStream s) throws IOException {
		super.readFrom(s);

		// 图片
		binGroup = s.readByte() + 1;
		binIndex = s.readShort();
		Tools.PrintBinIndex("图片", binGroup, binIndex);
		// 不透明度
		alpha4 = s.readUnsignedByte();
		Tools.PrintIntValue("alpha", alpha4);
		// 数字水平间隔
		spacingValue = s.readFloat();
		spacingUnit = Tools.readValueType(s.readUnsignedByte());
		Tools.PrintValueTypeValue("数字水平间隔", spacingValue, spacingUnit);
		// 数字
		value = s.readShort();
		Tools.PrintIntValue("value", value);
		
		// A locked widget starts at zero, whatever value was stored.
		if(locked) {
			value = 0;
		}
		
		// 图片缩放
		float[] zoom = Tools.readZoom(s.readFloat(), s.readFloat(), container.designWidth, container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
		zoomH = zoom[0];
		zoomV = zoom[1];
		
		boolean isScaled = UiManager.isScaled;
		
		Tools.PrintFloatValue("foreImageZoomH", zoomH);
		Tools.PrintFloatValue("foreImageZoomV", zoomV);
		
		// These two bytes come last in the stream; readers of the format depend on this order.
		displayMode = s.readUnsignedByte();
		frameCount = s.readUnsignedByte();
	}
	
	/**
	 * accumulator keeps the fractional progress, so a speed below 1 still advances the value over
	 * several frames.
	 */
	private boolean animating = false;
	private int targetValue = 0;
	private float speed = 1;
	private float accumulator = 0;

	@Override
	protected void draw(Graphics g) {
		if (!visible || digitImage == null)
			return;
		
		if(animating) {
			accumulator += speed;
			// Only a change in decimal length needs a relayout, because mode 0 sizes the row from
			// that length.
			int oldLen = String.valueOf(value).length();
			value = (int)(accumulator);
			// Stops once the target is reached or passed, showing the target itself.
			if(speed > 0 ? value >= targetValue : value <= targetValue) {
				value = targetValue;
				animating = false;
			}
			int newLen = String.valueOf(value).length();
			if(oldLen != newLen) {
				layout();
				afterLayout();
			}
		}

		int sv = value;
		digitImage.setAlpha((alpha4 * alpha) / 255);
		g.setBuffer(true);
		g.batch.begin();
		if(displayMode == 0) {
			// With an actor, each cell is scaled by the actor's scale and the row is centred on
			// the widget; ox is the right edge of the scaled row.
			if(actor != null) {
				int w = (int)(digitWidth * actor.getScaleX());
				int h = (int)(height * actor.getScaleY());
				
				int ox = posX + width / 2 + (int)((width * actor.getScaleX()) / 2);
				for (int j = 0; j < digitCount; j++) {
					g.drawPartImage(digitImage, sv % 10 * digitImage.width / frameCount, 0, digitImage.width / frameCount, digitImage.height, ox - (w*(j + 1) + digitGap*j), posY + height / 2 - h / 2, w, h, 20, 0);
					sv /= 10;
				}
			} else {
				for (int j = 0; j < digitCount; j++) {
					g.drawPartImage(digitImage, sv % 10 * digitImage.width / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - (digitWidth*(j + 1) + digitGap*j), posY, digitWidth, height, 20, 0);
					sv /= 10;
				}
			}
		} else if(displayMode == 1) {
			for (int j = 0; j < digitCount; j++) {
				switch(j) {
				case 0:
					sv = (value % 60) % 10;
					break;
				case 1:
					sv = (value % 60) / 10 % 10;
					break;
				case 2:
				case 5:
					sv = 10;
					break;
				case 3:
					sv = (value % 3600) / 60 % 10;
					break;
				case 4:
					sv = (value % 3600) / 600 % 10;
					break;
				case 6:
					sv = (value / 3600) % 10;
					break;
				case 7:
					sv = value / 36000;
					break;
				}
				g.drawPartImage(digitImage, (digitImage.width * sv) / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - (digitWidth + digitGap)*(j + 1), posY, digitWidth, height, 20, 0);
			}
		} else if(displayMode == 2) {
			for (int j = 0; j < digitCount; j++) {
				switch(j) {
				case 0:
					sv = value % 10;
					break;
				case 1:
					sv = (value % 60) / 10 % 10;
					break;
				case 2:
					sv = 10;
					break;
				case 3:
					sv = value / 60 % 10;
					break;
				case 4:
					sv = value / 600 % 10;
					break;
				}
				g.drawPartImage(digitImage, (digitImage.width * sv) / frameCount, 0, digitImage.width / frameCount, digitImage.height, posX + width - (digitWidth + digitGap)*(j + 1), posY, digitWidth, height, 20, 0);
			}
		}
		g.batch.end();
		g.setBuffer(false);
		// The background is drawn after the batch has ended.
		drawBackground(g);
	}

	@Override
	protected boolean onTouchDown(int x, int y) {
		return false;
	}

	@Override
	protected void detach() {
		if (digitImage != null) {
			// The image is released before the base class detaches.
			digitImage.release();
			digitImage = null;
		}
		super.detach();
	}

	@Override
	protected boolean onTouchUp(int x, int y) {
		return false;
	}

	@Override
	protected void release() {
	}

	public void setValue(int v) {
		value = v;
		// Only mode 0 relayouts, since its cell count follows the value; modes 1 and 2 keep fixed
		// counts. While an animation runs, draw overwrites this value from its accumulator.
		if(displayMode<=0) {
			layout();
			afterLayout();
			
			notifyChanged();
		}
	}

	@Override
	protected void beforeLayout() {
		if (binGroup == -1 || binIndex == -1) {
			return;
		}
		// The previous image is released before reloading, so repeated layout passes hold only one
		// loaded image.
		if (digitImage != null) {
			digitImage.release();
			digitImage = null;
		}
		digitImage = Tools.loadImageFromBin(binGroup, binIndex);
	}

	@Override
	protected boolean onTouchDragged(int x, int y) {
		return false;
	}

	@Override
	protected void afterLayout() {
		final int parentX = parent.posX;
		final int parentY = parent.posY;
		// Uses extraC to extraF as set by layout; with anchorH Middle and width 120, posX moves 60
		// to the left.
		posX = Tools.getCaculateSValues(locationX, locationXUnit, extraE);
		posX += parentX + extraC;
		posY = Tools.getCaculateSValues(locationY, locationYUnit, extraF);
		posY += parentY + extraD;
		switch (anchorH) {
		case Left:
			posX += 0;
			break;
		case Middle:
			posX -= width / 2;
			break;
		case Right:
			posX -= width;
			break;
		default:
			break;
		}
		switch (anchorV) {
		case Top:
			posY += 0;
			break;
		case Middle:
			posY -= height / 2;
			break;
		case Bottom:
			posY -= height;
			break;
		default:
			break;
		}
	}

	@Override
	protected void layout() {
		// The parent size is stored before the null check, so afterLayout can still place the
		// widget before the image is loaded.
		extraE = parent.width;
		extraF = parent.height;
		if (digitImage == null) {
			return;
		}
		
		// The base cell width is one frame; a 200-pixel image with 10 frames gives 20 before
		// prefWidth, zoom and scale apply.
		width = Tools.getCaculateSValues(prefWidth, prefWidthUnit, digitImage.width / frameCount);
		height = Tools.getCaculateSValues(prefHeight, prefHeightUnit, digitImage.height);
		
		final float zh = zoomH;
		final float zv = zoomV;
		width = (int) (width * zh * scaleX);
		height = (int) (height * zv * scaleY);
		
		digitGap = Tools.getCaculateSValues(spacingValue, spacingUnit, extraE);
		digitWidth = width;
		digitCount = String.valueOf(value).length();
		if(displayMode == 1) {
			digitCount = 8;
		} else if(displayMode == 2) {
			digitCount = 5;
		}
		// Three 20-pixel cells with a 2-pixel gap give a row width of 64.
		width = digitWidth * digitCount + (digitCount - 1) * digitGap;
		
		extraC = Tools.getCaculateSValues(offsetX, offsetXUnit, extraE);
		extraD = Tools.getCaculateSValues(offsetY, offsetYUnit, extraF);
	}

	@Override
	protected void refresh() {

	}

	/**
	 * Counts the shown value from where it is to target, by speed a drawn frame (its sign follows
	 * the direction).
	 */
	public void animateTo(int target, float speed) {
		targetValue = target;
		// The speed's sign is taken from the direction, so callers pass only its size; an equal
		// target starts no animation.
		this.speed = target < value ? -Math.abs(speed) : Math.abs(speed);
		accumulator = value;
		animating = target != value;
	}

	public int getValue() {
		return value;
	}
}
