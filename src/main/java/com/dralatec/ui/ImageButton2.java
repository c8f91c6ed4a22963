/*
 * A button widget built from a binary layout stream: it draws an optional background colour, a
 * background image, a foreground image and a text label, and reports clicks and long presses.
 * readFrom fills the settings, and beforeLayout then loads the images (gray versions when
 * disabled) and renders the text images. layout turns unit-based sizes into pixels against the
 * parent or screen size, and afterLayout turns them into an absolute position and repeats for the
 * children. draw paints the parts at once through Graphics, while setListener queues the same
 * parts with the same geometry into container.cache. When canChangeStatus is set, every image is
 * read as a two-frame sheet whose left half shows Normal and right half shows the other states.
 */
package com.dralatec.ui;

import com.dralatec.pub.BackgroundMode;
import com.dralatec.pub.ButtonState;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.ui.text.ColoredTextParser;
import com.dralatec.ui.text.TextImageHolder;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Sound;
import st.Tools;

public class ImageButton2 extends Widget
{
	/**
	 * Only hands container and parent to Widget; every button setting keeps its field default
	 * until readFrom or copyTo fills it.
	 */
	protected ImageButton2(UiManager container, Widget parent)
	{
		super(container, parent);
	}
	
	/**
	 * Copies settings and the pixel values already computed by layout, but not the loaded images,
	 * text images, plainText, grayed, pressed, pressTicks or pressScale, so the copy needs
	 * beforeLayout before it shows any image or text.
	 */
	private void copyTo(ImageButton2 dst)
	{
		super.copyPropertiesTo(dst);
		dst.backColor = backColor;
		dst.backImageBin = backImageBin; 
		dst.backImageIndex = backImageIndex; 
		dst.backImageOffsetX = backImageOffsetX;
		dst.backImageOffsetY = backImageOffsetY;
		dst.backImageOffsetXUnit = backImageOffsetXUnit;
		dst.backImageOffsetYUnit = backImageOffsetYUnit;
		dst.backImageStyle = backImageStyle;
		dst.backImageWidth = backImageWidth;
		dst.backImageHeight = backImageHeight;
		dst.backImageWidthUnit = backImageWidthUnit;
		dst.backImageHeightUnit = backImageHeightUnit;
		dst.backImageAlpha = backImageAlpha;
		dst.foreImageBin = foreImageBin;
		dst.foreImageIndex = foreImageIndex; 
		dst.foreImageAlpha = foreImageAlpha; 
		dst.imageRotate = imageRotate;
		dst.foreImageZoomX = foreImageZoomX;
		dst.foreImageZoomY = foreImageZoomY;
		dst.imageOffsetX = imageOffsetX;
		dst.imageOffsetY = imageOffsetY;
		dst.imageOffsetXUnit = imageOffsetXUnit;
		dst.imageOffsetYUnit = imageOffsetYUnit;
		dst.imageWidth = imageWidth;
		dst.imageHeight = imageHeight; 
		dst.imageWidthUnit = imageWidthUnit;
		dst.imageHeightUnit = imageHeightUnit;
		dst.fontColor = fontColor;
		dst.downColor = downColor;
		dst.strokeColor = strokeColor;
		dst.fontSize = fontSize; 
		dst.bold = bold; 
		dst.underline = underline;
		dst.useColorInfo=useColorInfo;
		dst.textOffsetX=textOffsetX;
		dst.textOffsetY=textOffsetY; 
		dst.textOffsetXUnit=textOffsetXUnit; 
		dst.textOffsetYUnit=textOffsetYUnit; 
		dst.canChangeStatus=canChangeStatus; 
		dst.buttonState=buttonState; 
		dst.foreImageDrawWidth=foreImageDrawWidth; 
		dst.foreImageDrawHeight=foreImageDrawHeight; 
		dst.foreImageOffsetX=foreImageOffsetX; 
		dst.foreImageOffsetY=foreImageOffsetY; 
		dst.textDrawX=textDrawX; 
		dst.textDrawY=textDrawY;
		dst.text=text; 
		dst.colorCount=colorCount; 
		// The colour arrays are copied into fresh arrays of colorCount entries, so the copy and
		// the source never share them; the source arrays must hold at least colorCount entries and
		// must not be null, as they are after detach, or arraycopy throws.
		dst.colorIndices=new int[dst.colorCount]; 
		dst.colorSpanLengths=new int[dst.colorCount]; 
		dst.colorValues=new int[dst.colorCount]; 
		System.arraycopy(colorIndices, 0, dst.colorIndices, 0, dst.colorCount); 
		System.arraycopy(colorSpanLengths, 0, dst.colorSpanLengths, 0, dst.colorCount); 
		System.arraycopy(colorValues, 0, dst.colorValues, 0, dst.colorCount);
	
		dst.scaleOnPress=scaleOnPress; 
		dst.hasClickSound=hasClickSound; 
		dst.clickSound=clickSound;
		dst.disabled=disabled;
	}
	
	@Override
	protected Widget createCopy()
	{
		// The copy gets the same container and parent as this button, and copyTo then fills in its
		// settings.
		ImageButton2 c = new ImageButton2(container, parent);
		copyTo(c);
		return c;
	}
	
	@Override
	protected void onScale(float scaleX, float scaleY)
	{
		// Work runs only when a factor really changes: layout recomputes the foreground size, for
		// example 80 px times zoom 1.5 times scale 1.2 gives 144, and afterLayout repositions the
		// button; equal factors skip the relayout and the change notification.
		if (this.scaleX != scaleX || this.scaleY != scaleY)
		{
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			layout();
			afterLayout();
			notifyChanged();
		}
	}
	
	/**
	 * Queues the background into the cache rather than painting it; w and h are the top-left
	 * corner, sw and sh the size, and the region is placed by its centre w + sw / 2, h + sh / 2.
	 * The image alpha is alpha * alpha2 / 255, so alpha 255 with alpha2 128 gives 128, and an
	 * invisible button still queues the region with alpha 0.
	 */
	protected void drawBackImage(int w, int h,int sw, int sh, int alpha2)
	{
		if (!canChangeStatus) //不分左右
		{
			backImage.setAlpha(visible ? alpha*alpha2 / 255 : 0);
			// While pressed, the region grows by pressScale around the same centre, so 100 x 40
			// becomes 130 x 52 with the default 1.3.
			if (buttonState!=ButtonState.Normal && scaleOnPress)
			{
				container.cache.addAlignedRegion(backImage, sw / 2 + w, sh / 2 + h, (int)(sw*pressScale), (int)(sh*pressScale), 3, 0);
			}
			else
				container.cache.addAlignedRegion(backImage, sw / 2 + w, sh / 2 + h, sw, sh, 3, 0);
			Tools.cacheCount++;
		}
		else
		{
			backImage.setAlpha(visible ? alpha*alpha2 / 255 : 0);
			// Sheet mode: the source is one half of the image, x from 0 in the Normal state and
			// from width / 2 otherwise, so a 200 px wide image gives columns 0 to 99 or 100 to
			// 199.
			container.cache.addRotatedRegion(backImage, buttonState==ButtonState.Normal ? 0 : (backImage.width / 2), 0,
					backImage.width / 2, backImage.height, sw / 2 + w, sh / 2 + h,sw, sh, 3, 0);
			Tools.cacheCount++;
		}
	}
	
	/**
	 * Queues background, foreground and text into container.cache in the same order and geometry
	 * as draw, adding one to Tools.cacheCount for each queued region; hidden parts are queued with
	 * alpha 0 instead of being left out.
	 */
	@Override
	protected void setListener(PanelWidget canvas)
	{
		super.setListener(canvas);
		prepareBackImage();
		if (foreImage != null) //显示前景图片
		{
			if (canChangeStatus) //分左右
			{
				// The draw width is halved because only one frame of the sheet shows; the centre x
				// is posX + (width - ow) / 2 + offset + ow / 2, so width 200, ow 60 and offset 0
				// give posX + 100, the middle of the button.
				int ow = foreImageDrawWidth / 2;
				int oh = foreImageDrawHeight;
				foreImage.setAlpha(visible ? foreImageAlpha*alpha / 255 : 0);
				container.cache.addRotatedRegion(foreImage, buttonState==ButtonState.Normal ? 0 : (foreImage.width / 2), 0,
						foreImage.width / 2, foreImage.height, this.posX + (this.width - ow) / 2 + foreImageOffsetX + ow / 2,
						this.posY + (this.height - oh) / 2 + foreImageOffsetY + oh / 2,
						ow, oh,
						3, imageRotate);
				Tools.cacheCount++;
			}
			else //不分左右
			{
				foreImage.setAlpha(visible ? foreImageAlpha*alpha / 255 : 0);
				if (buttonState!=ButtonState.Normal && scaleOnPress)
				{
					container.cache.addAlignedRegion(foreImage, this.posX + (this.width - foreImageDrawWidth) / 2 + foreImageOffsetX + foreImageDrawWidth / 2,
							this.posY + (this.height - foreImageDrawHeight) / 2 + foreImageOffsetY + foreImageDrawHeight / 2,
							(int)(foreImageDrawWidth*pressScale), (int)(foreImageDrawHeight*pressScale), 3, imageRotate);
				}
				else
					container.cache.addAlignedRegion(foreImage, this.posX + (this.width - foreImageDrawWidth) / 2 + foreImageOffsetX + foreImageDrawWidth / 2,
							this.posY + (this.height - foreImageDrawHeight) / 2 + foreImageOffsetY + foreImageDrawHeight / 2,
							foreImageDrawWidth, foreImageDrawHeight, 3, imageRotate);
				Tools.cacheCount++;
			}
		}
		// The top byte of fontColor is its alpha; the mask after the shift drops the sign bits, so
		// 0x80FFFFFF gives 0x80 and passes, while 0x00FFFFFF hides the text.
		if (text.length() > 0 && ((fontColor >> 24) & 0xff) > 0) //显示文本
		{
			if (canChangeStatus) //分左右
			{
				// In sheet mode Normal shows textImage and Down shows downTextImage; any other
				// state shows no text.
				if (buttonState==ButtonState.Normal && textImage != null)
				{
					textImage.image.setAlpha(visible ? alpha : 0);
					container.cache.addAlignedRegion(textImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(textImage.image.width*scaleX), (int)(textImage.image.height*scaleY), 3, 0);
					Tools.cacheCount++;
				}
				if (buttonState==ButtonState.Down && downTextImage != null)
				{
					downTextImage.image.setAlpha(visible ? alpha : 0);
					container.cache.addAlignedRegion(downTextImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(textImage.image.width*scaleX), (int)(textImage.image.height*scaleY), 3, 0);
					Tools.cacheCount++;
				}
			}
			else if (textImage != null)
			{
				// Here textImage may be null. beforeLayout builds it only when the text is not
				// blank and the font alpha is greater than 0, so text made only of spaces has no
				// image and is skipped.
				textImage.image.setAlpha(visible ? alpha : 0);
				container.cache.addAlignedRegion(textImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(textImage.image.width*scaleX), (int)(textImage.image.height*scaleY), 3, 0);
				Tools.cacheCount++;
			}
		}
	}
	
	/**
	 * Only the Center and Stretch styles place the background; any other style queues nothing. The
	 * image is centred in the button and then shifted by backImageDrawX/Y, so width 200, draw
	 * width 150 and shift 10 put its left edge at posX + 35.
	 */
	protected void drawBackImageCentered()
	{
		if (backImage != null)
		{
			switch (backImageStyle)
			{
			case Center:
			case Stretch:
				int x1 = this.posX + (this.width - this.backImageDrawWidth) / 2 + this.backImageDrawX;
				int y1 = this.posY + (this.height - this.backImageDrawHeight) / 2 + this.backImageDrawY;
				drawBackImage(x1, y1, backImageDrawWidth, backImageDrawHeight, backImageAlpha);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Immediate painting: onCreate advances the press timer, then background colour and image,
	 * foreground image and text are drawn, and drawBackground runs last.
	 */
	@Override
	protected void draw(Graphics g)
	{
		if (visible)
		{
			// Called once per drawn frame, so the long-press timer counts frames and does not run
			// while the button is hidden.
			onCreate();
			// With press scaling in single-image mode the Down images are drawn 1.3 times larger
			// than the button, so the clip is reset inside a save/restore pair; the restore below
			// must stay paired with this save.
			boolean needNe = buttonState==ButtonState.Down && scaleOnPress && !canChangeStatus;
			if (needNe)
			{
				g.save();
				g.resetClip();
			}
			drawBackground2(g);
			if (foreImage != null) //显示前景图片
			{
				if (!canChangeStatus) //不分左右
				{
					// No visibility test is needed here because draw paints only when visible.
					foreImage.setAlpha(foreImageAlpha*alpha / 255);
					if (buttonState!=ButtonState.Normal && scaleOnPress)
					{
						g.drawImage(foreImage, this.posX + (this.width - foreImageDrawWidth) / 2 + foreImageOffsetX + foreImageDrawWidth / 2,
								this.posY + (this.height - foreImageDrawHeight) / 2 + foreImageOffsetY + foreImageDrawHeight / 2,
								(int)(foreImageDrawWidth*pressScale), (int)(foreImageDrawHeight*pressScale), 3, imageRotate);
					}
					else
						g.drawImage(foreImage, this.posX + (this.width - foreImageDrawWidth) / 2 + foreImageOffsetX + foreImageDrawWidth / 2,
								this.posY + (this.height - foreImageDrawHeight) / 2 + foreImageOffsetY + foreImageDrawHeight / 2,
								foreImageDrawWidth, foreImageDrawHeight, 3, imageRotate);
				}
				else
				{
					int ow = foreImageDrawWidth / 2;
					int oh = foreImageDrawHeight;
					
					foreImage.setAlpha(foreImageAlpha*alpha / 255);
					g.drawPartImage(foreImage, buttonState==ButtonState.Normal ? 0 : (foreImage.width / 2), 0,
							foreImage.width / 2, foreImage.height, this.posX + (this.width - ow) / 2 + foreImageOffsetX + ow / 2,
							this.posY + (this.height - oh) / 2 + foreImageOffsetY + oh / 2,
							ow, oh,
							3, imageRotate);
				}
			}
			if (text.length() > 0) //显示文本
			{
				if (((fontColor >> 24) & 0xff) > 0)
				{
					if (!canChangeStatus)
					{
						// As in the sheet branch below, textImage is checked for null (see the
						// note in setListener).
						if (textImage != null)
						{
							textImage.image.setAlpha(alpha);
							Tools.drawTextImage(g, textImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(textImage.image.width*scaleX), (int)(textImage.image.height*scaleY), 3, 0);
						}
					}
					else //分左右
					{
						//根据状态不同，显示不同的图片
						if (buttonState==ButtonState.Normal && textImage != null)
						{
							textImage.image.setAlpha(alpha);
							Tools.drawTextImage(g, textImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(textImage.image.width*scaleX), (int)(textImage.image.height*scaleY), 3, 0);
						}
						if (buttonState==ButtonState.Down && downTextImage != null)
						{
							downTextImage.image.setAlpha(alpha);
							Tools.drawTextImage(g, downTextImage.image, this.posX + this.width / 2 + textDrawX, this.posY + this.height / 2 + textDrawY, (int)(downTextImage.image.width*scaleX), (int)(downTextImage.image.height*scaleY), 3, 0);	
						}
					}
				}
			}
			// Runs after the button content, so what it paints lies on top of it.
			drawBackground(g);
			if (needNe)
			{
				g.restore();
			}
		}
	}
	
	/**
	 * Clears any press left from before, so a re-attached button neither resumes a stale press nor
	 * fires a long press from an old count.
	 */
	@Override
	protected void onAttach()
	{
		pressed = false;
		buttonState = ButtonState.Normal;
		pressTicks = 0;
		super.onAttach();
	}
	
	/**
	 * Releases both images and both text images and empties the text and colour arrays; readFrom
	 * must fill them again before copyTo or a colour-aware beforeLayout, which both read the
	 * arrays.
	 */
	@Override
	protected void detach()
	{
		if (backImage != null)
		{
			backImage.release();
			backImage = null;
		}
		if (foreImage != null)
		{
			foreImage.release();
			foreImage = null;
		}
		text = "";
		colorIndices = null;
		colorSpanLengths = null;
		colorValues = null;
		
		if (textImage != null)
		{
			textImage.release();
			textImage = null;
		}
		if (downTextImage != null)
		{
			downTextImage.release();
			downTextImage = null;
		}
		super.detach();
	}
	
	/**
	 * Fields are read in a fixed order after Widget's own, and that order must match the stream
	 * layout exactly; each Tools.Print call only logs the value just read.
	 */
	@Override
	protected void readFrom(DataInputStream is) throws IOException
	{
		super.readFrom(is);
		// RGB comes from the int with its top byte cleared and alpha from a separate byte, so int
		// 0x12FF0000 and byte 0x80 give 0x80FF0000.
		backColor = is.readInt() & (~0xff000000);
		backColor |= ((is.readUnsignedByte() << 24) & 0xff000000);
		Tools.PrintColorValue("backColor", backColor);

		// One is added to the stored byte, so a stored -2 becomes -1, which beforeLayout and the
		// gray and normal loaders treat as no image.
		backImageBin = is.readByte() + 1;
		backImageIndex = is.readShort();
		Tools.PrintBinIndex("背景图片", backImageBin, backImageIndex);
		//按钮属性

		backImageStyle = Tools.readBackImageStyle(is.readUnsignedByte());
		Tools.PrintBackImageStyle("背景图片Style", backImageStyle);
		backImageOffsetX = is.readFloat();
		backImageOffsetXUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageOffsetX", backImageOffsetX, backImageOffsetXUnit);
		backImageOffsetY = is.readFloat();
		backImageOffsetYUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageOffsetY", backImageOffsetY, backImageOffsetYUnit);
		backImageWidth = is.readFloat();
		backImageWidthUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageShowWidth", backImageWidth, backImageWidthUnit);
		backImageHeight = is.readFloat();
		backImageHeightUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("backImageShowHeight", backImageHeight, backImageHeightUnit);
		backImageAlpha = is.readUnsignedByte();
		Tools.PrintIntValue("backImageAlpha", backImageAlpha);

		foreImageBin = is.readByte() + 1;
		foreImageIndex = is.readShort();
		Tools.PrintBinIndex("ForeImage", foreImageBin, foreImageIndex);
		foreImageAlpha = is.readUnsignedByte();
		Tools.PrintIntValue("alpha", foreImageAlpha);

		imageOffsetX = is.readFloat();
		imageOffsetXUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("imageOffsetX", imageOffsetX, imageOffsetXUnit);
		imageOffsetY = is.readFloat();
		imageOffsetYUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("imageOffsetY", imageOffsetY, imageOffsetYUnit);

		imageWidth = is.readFloat();
		imageWidthUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("imageWidth", imageWidth, imageWidthUnit);
		imageHeight = is.readFloat();
		imageHeightUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("imageHeight", imageHeight, imageHeightUnit);

		fontColor = is.readInt();
		Tools.PrintIntValue("fontColor", fontColor);
		fontSize = is.readUnsignedByte();
		Tools.PrintIntValue("fontSize", fontSize);

		textOffsetX = is.readFloat();
		textOffsetXUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("textOffsetX", textOffsetX, textOffsetXUnit);
		textOffsetY = is.readFloat();
		textOffsetYUnit = Tools.readValueType(is.readUnsignedByte());
		Tools.PrintValueTypeValue("textOffsetY", textOffsetY, textOffsetYUnit);
		imageRotate = is.readUnsignedByte();
		Tools.PrintIntValue("imageRotate", imageRotate);
		
		strokeColor = is.readInt();
		Tools.PrintIntValue("strokeColor", strokeColor);
		
		// Java evaluates arguments left to right, so the first float read is the horizontal zoom
		// and the second the vertical one.
		float[] zoomValues = Tools.readZoom(is.readFloat(),is.readFloat(),container.designWidth,container.designHeight,ScreenMetrics.screenWidth,ScreenMetrics.screenHeight);
		foreImageZoomX = zoomValues[0];
		foreImageZoomY = zoomValues[1];
		boolean isScaled = UiManager.isScaled;
		Tools.PrintFloatValue("foreimageZoomH", foreImageZoomX);
		Tools.PrintFloatValue("foreimageZoomV", foreImageZoomY);

		// Each flag byte counts as true only when it equals 1; any other value reads as false.
		canChangeStatus =(is.readUnsignedByte() == 1) ? true : false;
		Tools.PrintObjectValue("canchangeStatus", canChangeStatus);
		downColor = is.readInt();
		Tools.PrintIntValue("downcolor", downColor);
		bold = (is.readUnsignedByte() == 1) ? true : false;
		Tools.PrintObjectValue("bold", bold);
		underline = (is.readUnsignedByte() == 1) ? true : false;
		Tools.PrintObjectValue("underline", underline);
		useColorInfo =(is.readUnsignedByte() == 1) ? true : false;
		Tools.PrintObjectValue("usecolorinfo", useColorInfo);
		// With colour info the stream holds a count and then that many triples of index, length
		// and colour; a negative count makes new int[] throw. Without it, one-entry zero arrays
		// are made so copyTo always has arrays to copy.
		if (useColorInfo)
		{
			colorCount = is.readInt();
			colorIndices = new int[colorCount];
			colorSpanLengths = new int[colorCount];
			colorValues = new int[colorCount];

			for (int i = 0; i < colorCount; i++)
			{
				colorIndices[i] = is.readInt();
				colorSpanLengths[i] = is.readInt();
				colorValues[i] = is.readInt();
			}
		}
		else
		{
			colorCount = 1;
			colorIndices = new int[1];
			colorSpanLengths = new int[1];
			colorValues = new int[1];
		}

		text = Tools.readString(is);
		Tools.PrintObjectValue("text", text);
		
		scaleOnPress =(is.readUnsignedByte() == 1) ? true : false;
		hasClickSound = (is.readUnsignedByte() == 1) ? true : false;
		// The sound name is present in the stream only when the flag is set; otherwise clickSound
		// keeps its earlier value.
		if (hasClickSound)
		{
			clickSound = Tools.readString(is);
		}
		
		disabled =(is.readUnsignedByte() == 1) ? true : false;
	}
	
	/**
	 * Loads images and builds the coloured string and text images; it must run before layout,
	 * which reads the loaded image sizes.
	 */
	@Override
	protected void beforeLayout()
	{
		super.beforeLayout();
		if (disabled)
		{
			// Clearing grayed forces loadGrayImages to reload, since it does nothing when grayed
			// is already true.
			grayed = false;
			loadGrayImages();
		}
		else
		{
			// The old image is released before loading again, so repeated calls do not keep
			// several copies loaded.
			if (backImageBin != -1 && backImageIndex != -1)
			{
				if (backImage != null)
				{
					backImage.release();
					backImage = null;
				}
				backImage = Tools.loadImageFromBin(backImageBin, backImageIndex);
			}
			if (foreImageBin != -1 && foreImageIndex != -1)
			{
				if (foreImage != null)
				{
					foreImage.release();
					foreImage = null;
				}
				foreImage = Tools.loadImageFromBin(foreImageBin, foreImageIndex);
			}
		}
		// The first span is copied as is, and each later span is preceded by "\x" and its colour
		// in hex; text "HelloWorld" with spans 5 and 5 and second colour 0xFF00FF00 gives
		// "Hello\xff00ff00World". With one span the marker is appended after the text. There must
		// be at least one span and the spans must fit in text, or substring and the array access
		// throw.
		if (useColorInfo)
		{
			// 按颜色分段，在每段前插入 \x 颜色标记
			StringBuilder builder = new StringBuilder();
			builder.append(text.substring(0, colorSpanLengths[0]));
			int offset = colorSpanLengths[0];
			if (colorCount > 1)
			{
				for (int i = 1; i < colorCount; i++)
				{
					builder.append("\\x" + Integer.toHexString(colorValues[i]));
					builder.append(text.substring(offset, colorSpanLengths[i] + offset));
					offset += colorSpanLengths[i];
				}
			}
			else
			{
				builder.append("\\x" + Integer.toHexString(colorValues[0]));
			}
			plainText = builder.toString();
		}
		else
		{
			plainText = text;
		}
		if (textImage != null)
		{
			textImage.release();
			textImage = null;
		}
		if (downTextImage != null)
		{
			downTextImage.release();
			downTextImage = null;
		}
		// Text images are built only for text with a non-blank character; the Down image is
		// skipped when downColor has alpha 0, and downTextImage then is the same holder as
		// textImage.
		if (text.trim().length() > 0)
		{
			if (((fontColor >> 24) & 0xff) > 0) {
				textImage = Tools.getTextImage(text, 0, 0, fontSize,
						fontColor, strokeColor, bold, underline, useColorInfo,
						colorCount, colorIndices, colorSpanLengths,
						colorValues, HAlign.Left, false, plainText);
			}

			if (((downColor >> 24) & 0xff) > 0) {
				downTextImage = Tools.getTextImage(text, 0, 0, fontSize,
						downColor, strokeColor, bold, underline, useColorInfo,
						colorCount, colorIndices, colorSpanLengths,
						colorValues, HAlign.Left, false, plainText);
			} else {
				downTextImage = textImage;
			}
		}
	}
	
	/**
	 * The reference size is the parent's pixel size, or the screen size for a button with no
	 * parent; each value goes to Tools.getCaculateSValues with its unit and the reference it is
	 * measured against.
	 */
	@Override
	protected void layout()
	{
		if(parent==null)
		{
			this.extraE = ScreenMetrics.screenWidth;
			this.extraF = ScreenMetrics.screenHeight;
		}
		else
		{
			extraE = parent.width;  
			extraF = parent.height;
		}
		width = Tools.getCaculateSValues(prefWidth, prefWidthUnit, extraE); 
		height = Tools.getCaculateSValues(prefHeight, prefHeightUnit, extraF);
		extraC=Tools.getCaculateSValues(offsetX, offsetXUnit, extraE);
		extraD=Tools.getCaculateSValues(offsetY, offsetYUnit, extraF);

		//计算背景图片显示大小和位置
		backImageDrawX = Tools.getCaculateSValues(backImageOffsetX, backImageOffsetXUnit, extraE); 
		backImageDrawY = Tools.getCaculateSValues(backImageOffsetY, backImageOffsetYUnit, extraF);
		if (backImage != null)
		{
			// By default the background size is measured against the image size times zoomX/zoomY;
			// Stretch measures it against the button size instead.
			float maxSW = backImage.width * zoomX;
			float maxSH = backImage.height * zoomY;
			if (backImageStyle== BackgroundMode.Stretch)
			{
				maxSW = width;
				maxSH = height;
			}
			backImageDrawWidth = Tools.getCaculateSValues (backImageWidth, backImageWidthUnit, maxSW); 
			backImageDrawHeight = Tools.getCaculateSValues(backImageHeight, backImageHeightUnit, maxSH);
		}

		//计算前景图片显示大小和位置
		if (foreImage != null)
		{
			// The foreground size is measured against the image's own pixels and its offset
			// against the button, then multiplied by the zoom and by scaleX/scaleY and truncated,
			// so 80 px, zoom 1.5 and scale 1 give 120.
			foreImageDrawWidth = Tools.getCaculateSValues(imageWidth, imageWidthUnit, foreImage.width); 
			foreImageDrawHeight = Tools.getCaculateSValues(imageHeight, imageHeightUnit, foreImage.height);	
			foreImageOffsetX = Tools.getCaculateSValues(imageOffsetX, imageOffsetXUnit, width);
			foreImageOffsetY = Tools.getCaculateSValues(imageOffsetY, imageOffsetYUnit, height); 
			foreImageDrawWidth = (int) (foreImageDrawWidth * foreImageZoomX * scaleX); 
			foreImageDrawHeight = (int) (foreImageDrawHeight * foreImageZoomY * scaleY);
		}

		//计算文本位置
		textDrawX = Tools.getCaculateSValues(textOffsetX, textOffsetXUnit, width);
		textDrawY = Tools.getCaculateSValues(textOffsetY, textOffsetYUnit, height);	
	}
	
	/**
	 * Must follow layout, since it reads extraE/F, extraC/D, width and height. The position is
	 * parent origin + offset + location, then the anchor shift: parent x 100, offset 10, location
	 * 50, width 80 and anchor Middle give 100 + 10 + 50 - 40 = 120.
	 */
	@Override
	protected void afterLayout()
	{
		int startX = parent == null ? 0 : parent.posX;
		int startY = parent == null ? 0 : parent.posY;
		posX = Tools.getCaculateSValues(locationX,locationXUnit,extraE);
		posX = startX + extraC + posX;
		posY=Tools.getCaculateSValues(locationY,locationYUnit,extraF);
		posY = startY + extraD + posY;
		switch (anchorH)
		{
		case Left:
			posX += 0;
			break;
		case	Middle:
			posX -= width / 2;
			break;
		case Right:
			posX -= width;
			break;
		default:
		}
		switch (anchorV)
		{
		case Top:
			posY += 0;
			break;
		case	Middle:
			posY -= height / 2;
			break;
		case Bottom:
			posY -= height;
			break;
		default:
		}
		// Children are positioned after this button, because their afterLayout reads this button's
		// posX and posY as their origin.
		if (children != null && children.length > 0)
		{
			for (int i = 0; i < children.length; i++)
			{
				children[i].afterLayout();
			}
		}
	}
	
	/**
	 * Called by setListener before the foreground and text are queued, so the background is always
	 * the first region this button adds to the cache.
	 */
	protected void prepareBackImage()
	{
		if (backImage != null)
		{
			drawBackImageCentered();
		}
	}
	
	/**
	 * Immediate counterpart of drawBackImage with the same placement, press scaling and half-sheet
	 * choice; alpha is not forced to 0 here because draw runs only when visible.
	 */
	protected void drawBackImageTo(Graphics g, int startX, int startY, int dw, int dh, int a)
	{
		if (!canChangeStatus) //不分左右
		{
			backImage.setAlpha(alpha*a / 255);
			if (buttonState != ButtonState.Normal && scaleOnPress)
			{
				g.drawImage(backImage, dw / 2 + startX, dh / 2 + startY, (int)(dw*pressScale), (int)(dh*pressScale), 3, 0);
			}
			else
				g.drawImage(backImage, dw / 2 + startX, dh / 2 + startY, dw, dh, 3, 0);
		}
		else
		{
			backImage.setAlpha(alpha*a / 255);
			g.drawPartImage(backImage, buttonState==ButtonState.Normal ? 0 : (backImage.width / 2), 0,
							backImage.width / 2, backImage.height, dw / 2 + startX, dh / 2 + startY, dw, dh,3, 0);
		}
	}

	/**
	 * Rebuilds both text images from the current text and the plainText left by the last
	 * beforeLayout, without recomputing plainText; blank text leaves the existing images in place.
	 */
	@Override
	protected void refresh() //只做字符串缓冲到字符串图片
	{
		if (text.trim().length() > 0) 
		{
			textImage = null;
			downTextImage = null;
			if (((fontColor >> 24) & 0xff) > 0) {
				textImage = Tools.getTextImage(text, 0, 0, fontSize,
						fontColor, strokeColor, bold, underline, useColorInfo,
						colorCount, colorIndices, colorSpanLengths,
						colorValues, HAlign.Left, false, plainText);
			}

			if (((downColor >> 24) & 0xff) > 0) {
				downTextImage = Tools.getTextImage(text, 0, 0, fontSize,
						downColor, strokeColor, bold, underline, useColorInfo,
						colorCount, colorIndices, colorSpanLengths,
						colorValues, HAlign.Left, false, plainText);
			} else {
				downTextImage = textImage;
			}
		}
	}
	
	/**
	 * Drops only the text image references; the background and foreground images stay loaded.
	 */
	@Override
	protected void release()
	{
		this.textImage=null;
		this.downTextImage=null;
	}
	
	/**
	 * Runs the full beforeLayout, layout and afterLayout pass; passing -1 for either value loads
	 * nothing, so the foreground image already loaded stays, and a disabled button loads the gray
	 * version.
	 */
	public void setForeImage(int bin,int index)
	{
		foreImageBin = bin;
		foreImageIndex = index;
		this.beforeLayout();
		this.layout();
		this.afterLayout();
		notifyChanged(); 
	}
	
	/**
	 * Swaps both images for gray versions once; the grayed flag makes further calls do nothing
	 * until loadNormalImages clears it.
	 */
	public void loadGrayImages()
	{
		if(!grayed)
		{
			if (backImageBin != -1 && backImageIndex != -1)
			{
				if (backImage != null)
				{
					backImage.release();
				}
				backImage = null;
				backImage = Tools.loadGrayImageFromBin(backImageBin, backImageIndex);
			}
			
			if (foreImageBin != -1 && foreImageIndex != -1)
			{
				if (foreImage != null)
				{
					foreImage.release();
				}
				foreImage = null;
				foreImage = Tools.loadGrayImageFromBin(foreImageBin, foreImageIndex);
			}
			grayed=true;
		}
	}
	
	/**
	 * Inverse of loadGrayImages, acting only while grayed is set.
	 */
	public void loadNormalImages()
	{
		if(grayed)
		{
			if (backImageBin != -1 && backImageIndex != -1)
			{
				if (backImage != null)
				{
					backImage.release();
				}
				backImage = null;
				backImage = Tools.loadImageFromBin(backImageBin, backImageIndex);
			}
			
			if (foreImageBin != -1 && foreImageIndex != -1)
			{
				if (foreImage != null)
				{
					foreImage.release();
				}
				foreImage = null;
				foreImage = Tools.loadImageFromBin(foreImageBin, foreImageIndex);
			}
			grayed=false;
		}
	}
	
	/**
	 * Only swaps images; it does not relayout or notify a change, so the sizes from the last
	 * layout stay in use.
	 */
	public void setDisabled(boolean b)
	{
		disabled = b;
		if(disabled)
		{
			this.loadGrayImages();
		}
		else
		{
			this.loadNormalImages();
		}
	}
	
	/**
	 * Returns early when the new string equals plainText, which holds the "\x" colour markers when
	 * colour info is used. Otherwise, with colour info and non-blank text, the shared parser
	 * splits the markers out and its arrays are copied, because the parser is static and reused by
	 * every button. A full relayout follows.
	 */
	public void setText(String text)
	{
		if (this.plainText.equals(text))
			return;
		this.text = text;
		if (this.useColorInfo && this.text.trim().length()>0)
		{
			if (textParser == null)
			{
				textParser = new ColoredTextParser(); 
			}
			textParser.parse(this.text, this.fontColor); 
			this.text = textParser.plainText; 
			colorIndices = new int[textParser.partCount]; 
			System.arraycopy(textParser.partOffsets, 0, colorIndices, 0, textParser.partCount);
			colorValues = new int[textParser.partCount]; 
			System.arraycopy(textParser.partColors, 0, colorValues, 0, textParser.partCount);
			colorSpanLengths = new int[textParser.partCount]; 
			System.arraycopy(textParser.partLengths, 0, colorSpanLengths, 0, textParser.partCount); 
			this.colorCount = textParser.partCount; 
		}
		
		this.beforeLayout();
		this.layout(); 
		this.afterLayout();
		this.notifyChanged(); 
	}
	
	/**
	 * The colour fill is skipped when the top alpha byte of backColor is 0, which is the case for
	 * the default 0x000000.
	 */
	protected void drawBackground2(Graphics g)
	{		
		if (((backColor >> 24) & 0xff) > 0) //背景色
		{
			g.setColor(backColor, true);
			g.fillRect(posX, posY, width, height);
		}
		if (backImage != null) //背景图片
		{
			drawBackImageStyled(g);
		}
	}
	
	protected void drawBackImageStyled(Graphics g)
	{
		if (backImage != null)
		{
			switch (backImageStyle)
			{
			case Center:
			case Stretch:
				int x = posX + (width - backImageDrawWidth) / 2 + backImageDrawX;
				int y = posY + (height - backImageDrawHeight) / 2 + backImageDrawY;
				drawBackImageTo(g, x, y, backImageDrawWidth, backImageDrawHeight, backImageAlpha);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Runs on each drawn frame; because of the equality test LongPress fires only once per press,
	 * at the 60th frame, while the count keeps growing.
	 */
	@Override
	protected void onCreate()
	{
		if (pressed)
		{
			pressTicks++;
			if (pressTicks == 60)
			{
				container.notifyWidgetAction(this, GestureType.LongPress); 
			}
		}
	}
	/**
	 * A press starts only on a visible, enabled, unpressed button in the Normal state, and only
	 * when the point is inside; a touch outside leaves it Normal and returns false.
	 */
	@Override
	protected boolean onTouchDown(int x, int y)
	{
		boolean result = false;
		if (isVisible() && !disabled && !pressed && buttonState==ButtonState.Normal)
		{
			pressed = contains(x, y);
			pressTicks = 0;
			result = pressed;
			buttonState = pressed ?  ButtonState.Down : ButtonState.Normal;
		}
		return result;
	}
	
	/**
	 * Ends an active press: it clears pressed and the state, and fires Click with the optional
	 * sound only when the point is still inside and fewer than 60 frames have passed, so a long
	 * press never also clicks. It returns true whenever a press was active.
	 */
	@Override
	protected boolean onTouchDragged(int x, int y)
	{
		boolean result = false;
		if (pressed)
		{
			pressed = false;
			buttonState = ButtonState.Normal;
			if (contains(x, y))
			{
				if (pressTicks < 60)
				{
					container.notifyWidgetAction(this, GestureType.Click); 
					if(hasClickSound)
					{
						Sound.playSound(Sound.getSoundIDByName(clickSound));
					}
				}
			}
			result = true;
		}
		return result;
	}
	
	@Override
	protected boolean onTouchUp(int x, int y)
	{
		boolean result = false;
		if (!disabled)
		{
			// Left and top edges count as inside and right and bottom do not, so posX 10 and width
			// 100 accept x from 10 to 109.
			if (x >= posX && x < posX + width && y >= posY && y < posY + height)
			{
				buttonState =  ButtonState.Down;
			}
			else
			{
				buttonState =  ButtonState.Normal;
			}
			// Reports whether a press is active but does not clear pressed.
			result = pressed;
		}
		return result;
	}
	
	/**
	 * Only changes the shown state; pressed is cleared so no long-press count or click follows
	 * from it.
	 */
	public void setPressed(boolean value)
	{
		pressed = false;
		buttonState = value ? ButtonState.Down : ButtonState.Normal;
		notifyChanged();
	}
	
	/**
	 * ARGB colour; an alpha byte of 0 means no fill.
	 */
	private int backColor = 0x000000; // 背景颜色
	/**
	 * -1 means no background image.
	 */
	private int backImageBin = -1; // 背景图片类型
	private int backImageIndex = -1; // 背景图片编号
	private float backImageOffsetX = 0; // 图片偏移x
	private float backImageOffsetY = 0; // 图片偏移y
	private SizeUnit backImageOffsetXUnit=SizeUnit.Percent;
	private SizeUnit backImageOffsetYUnit=SizeUnit.Percent;
	private BackgroundMode backImageStyle = BackgroundMode.Stretch; // 背景图片样式
	private float backImageWidth = 0; // 背景图片宽度
	private float backImageHeight = 0; // 背景图片高度
	private SizeUnit backImageWidthUnit=SizeUnit.Percent;
	private SizeUnit backImageHeightUnit=SizeUnit.Percent;
	private int backImageAlpha = 0xFF; // 背景图片Alpha
	
	/**
	 * Defaults to 0, not -1, so by default only foreImageIndex being -1 stops loading.
	 */
	private int foreImageBin; // 前景图片类型
	private int foreImageIndex = -1; // 前景图片编号
	private int foreImageAlpha = 0xFF;
	private int imageRotate = 0;
	private float foreImageZoomX = 1.0f;
	private float foreImageZoomY = 1.0f;
	private float imageOffsetX = 0; // 图片偏移x
	private float imageOffsetY = 0; // 图片偏移y
	private SizeUnit imageOffsetXUnit=SizeUnit.Percent;
	private SizeUnit imageOffsetYUnit=SizeUnit.Percent;
	private float imageWidth=0; // 图片的宽度
	private float imageHeight =0; // 图片的高度
	private SizeUnit imageWidthUnit=SizeUnit.Percent;
	private SizeUnit imageHeightUnit=SizeUnit.Percent;
	/**
	 * ARGB; alpha 0, as in the default, builds no normal text image and hides the text.
	 */
	private int fontColor=0;
	/**
	 * ARGB for the Down text; alpha 0 makes the Down state reuse textImage.
	 */
	private int downColor=0;
	private int strokeColor=0;
	private int fontSize = 0; // 字体大小
	private boolean bold = false;
	private boolean underline = false;
	private boolean useColorInfo = false;

	private float textOffsetX = 0; 
	private float textOffsetY=0;
	private SizeUnit textOffsetXUnit=SizeUnit.Percent;
	private SizeUnit textOffsetYUnit=SizeUnit.Percent;
	/**
	 * When true every image is a two-frame sheet and text changes image with the state.
	 */
	private boolean canChangeStatus=false;
	private ButtonState buttonState=ButtonState.Normal;

	/**
	 * Pixel values written by layout and read by both draw and setListener.
	 */
	private int foreImageDrawWidth=0; // 前景图缩放后的宽度
	private int foreImageDrawHeight=0; // 前景图缩放后的高度
	private int foreImageOffsetX=0; // 前景图左边偏移量
	private int foreImageOffsetY=0; // 前景图上边偏移量

	private int textDrawX=0; // 绘制文字的偏移量
	private int textDrawY=0;
	private int backImageDrawX=0; // 绘制背景图片的偏移量
	private int backImageDrawY=0;
	private int backImageDrawWidth=0; // 绘制背景图片的宽度
	private int backImageDrawHeight=0; // 绘制背景图片的高度
	
	private CachedImage backImage = null;
	private CachedImage foreImage = null;
	private TextImageHolder textImage = null;
	private TextImageHolder downTextImage = null;

	private String text="";
	/**
	 * The text with "\x" colour markers when useColorInfo is set, otherwise equal to text; setText
	 * compares against it.
	 */
	private String plainText="";
	/**
	 * Number of entries in the three parallel colour arrays below.
	 */
	private int colorCount=1;
	private int[] colorIndices;
	private int[] colorSpanLengths;
	private int[] colorValues;
	
	private boolean pressed = false;
	/**
	 * Frames counted by onCreate while pressed; 60 is the long-press threshold.
	 */
	private int pressTicks = 0;
	/**
	 * Shared by every instance, which is why setText copies its results out.
	 */
	private static ColoredTextParser textParser = null;
	private boolean scaleOnPress = true;
	/**
	 * Factor for the Down-state size when scaleOnPress is set and canChangeStatus is not.
	 */
	private float pressScale = 1.3f;
	
	private String clickSound="";
	private boolean hasClickSound=false;
	private boolean disabled = false;
	
	/**
	 * True while the gray images are loaded.
	 */
	private boolean grayed=false;
}
