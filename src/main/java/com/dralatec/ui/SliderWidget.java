/*
 * Implements a horizontal slider widget whose settings come from a binary UI stream, with an
 * integer range, value, track and knob images, sizes and zoom factors. In beforeLayout it loads
 * the images, lays itself out and builds a libGDX scene2d Slider, which it adds to the global
 * stage and whose listeners it snapshots. The two PageBarDrawable objects receive this widget as
 * their renderer, and drawPageBar stores the knob rectangle that draw and setListener then use.
 * Stage touches reach syncFromSlider through SliderTouchListener, which copies the value back and
 * notifies the UiManager. onTouchDown restores the saved slider listeners through onClose, and
 * onTouchDragged strips them again through onOpen, so the stage slider only reacts while this
 * widget holds a press.
 */
package com.dralatec.ui;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.scroll.PageBarDrawable;
import com.dralatec.scroll.ScrollBarRenderer;
import com.dralatec.ui.text.WidgetListener;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GestureType;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

/**
 * UI 滑块控件。轨道图片上半部分为背景，下半部分为按当前值比例截取的填充，
 * 另有可选的拖动按钮图片。
 *
 * 触屏输入交由加到舞台上的 scene2d `Slider` 处理；按下和拖动时把
 * `(int)slider.getValue()` 同步回 `value`（见 [syncFromSlider]），值变化时通知容器。
 */
public class SliderWidget extends Widget implements ScrollBarRenderer, WidgetListener {
    /**
     * The minimum, maximum and value are read as signed shorts, so they start in -32768..32767.
     * Fill width is proportional to value - minValue over maxValue - minValue.
     */
    private int minValue;
    private int maxValue;
    private int value;
    /**
     * The kind is the stream byte plus one. beforeLayout loads nothing when the kind or the id
     * equals -1.
     */
    private int barImageKind;
    private int barImageId;
    private CachedImage barImage = null;
    /**
     * These zoom factors come from Tools.readZoom, and layout multiplies the bar's width and
     * height by them.
     */
    private float barZoomH = 1.0f;
    private float barZoomV = 1.0f;
    private int buttonImageKind;
    private int buttonImageId;
    private CachedImage buttonImage = null;
    private SizeUnit buttonWidthType = SizeUnit.Percent;
    private SizeUnit buttonHeightType = SizeUnit.Percent;
    private float buttonZoomH = 1.0f;
    private float buttonZoomV = 1.0f;
    /**
     * These are computed in layout and become the knob drawable's minimum size when the scene2d
     * slider is built.
     */
    private int buttonMinWidth = 0;
    private int buttonMinHeight = 0;
    /**
     * These are raw sizes, read through buttonWidthType and buttonHeightType against the knob
     * image size.
     */
    private float buttonImageWidth;
    private float buttonImageHeight;
    /**
     * afterLayout turns this value into offsetPixels, using offsetType and the parent height.
     */
    private float offsetValue = 0.0f;
    private SizeUnit offsetType = SizeUnit.Percent;
    private int offsetPixels = 0;
    private boolean mirrorBar = false;
    private boolean mirrorFill = false;
    /**
     * This stays null until beforeLayout has run with a bar image. setValue and setRange
     * dereference it, so they need that step first.
     */
    private Slider slider = null;

    protected SliderWidget(UiManager container, Widget parent) {
        super(container, parent);
    }

    /**
     * 复制 slider 状态到目标 SliderWidget（用于 createCopy）。slider 对象与图片本身不复制。
     */
    private void copyStateTo(SliderWidget copy) {
        // Base properties are copied first. offsetPixels and the draw rectangle are not copied,
        // because afterLayout and drawPageBar fill them in again.
        super.copyPropertiesTo(copy);
        copy.minValue = this.minValue;
        copy.maxValue = this.maxValue;
        copy.value = this.value;
        copy.barImageKind = this.barImageKind;
        copy.barImageId = this.barImageId;
        copy.buttonImageKind = this.buttonImageKind;
        copy.buttonImageId = this.buttonImageId;
        copy.barZoomH = this.barZoomH;
        copy.barZoomV = this.barZoomV;
        copy.buttonImageWidth = this.buttonImageWidth;
        copy.buttonImageHeight = this.buttonImageHeight;
        copy.buttonWidthType = this.buttonWidthType;
        copy.buttonHeightType = this.buttonHeightType;
        copy.buttonZoomH = this.buttonZoomH;
        copy.buttonZoomV = this.buttonZoomV;
        copy.buttonMinWidth = this.buttonMinWidth;
        copy.buttonMinHeight = this.buttonMinHeight;
        copy.mirrorBar = this.mirrorBar;
        copy.mirrorFill = this.mirrorFill;
        copy.offsetValue = this.offsetValue;
        copy.offsetType = this.offsetType;
    }

    /**
     * This is the knob rectangle last passed to drawPageBar. Each value is 0 until the first call.
     */
    private int drawX;
    private int drawY;
    private int drawWidth;
    private int drawHeight;
    /** 从 slider 同步 value 字段（由触屏监听器调用）。 */
    void syncFromSlider() {
        // The cast truncates, so 3.7 becomes 3. With the slider's step of 1 the value is normally
        // whole already. Repeating a value sends no notification.
        setValueAndNotify((int) slider.getValue());
    }

    @Override
    protected Widget createCopy() {
        // The copy has no images and no scene2d slider until its own beforeLayout runs.
        SliderWidget copy = new SliderWidget(container, parent);
        copyStateTo(copy);
        return copy;
    }

    @Override
    public void drawAutoBar(int x, int y, int width, int height) {
    }

    /**
     * 把滑块轨道（背景与按比例截取的填充）和按钮写入容器的精灵缓存。
     */
    @Override
    protected void setListener(PanelWidget listener) {
        super.setListener(listener);
        if (this.barImage != null) {
            // When the widget is hidden, the regions are still cached but with alpha 0.
            this.barImage.setAlpha(this.visible ? this.alpha : 0);
            if (this.buttonImage != null) {
                this.buttonImage.setAlpha(this.visible ? this.alpha : 0);
            }
            // Worked example: min 0, max 100, value 25, bar image width 200, widget width 400. The
            // fill source width is 200*25/100 = 50 and the destination width is 400*25/100 = 100.
            // Multiplying before the integer division keeps small fractions from rounding to zero
            // early.
            int range = this.maxValue - this.minValue;
            if (range == 0) range = 1;// an empty range counts as 1, as in ProgressBar2
            int valuePosition = this.value - this.minValue;
            // The top half of the bar image is stretched over the whole widget rectangle as the
            // background.
            this.container.cache.addRotatedRegion(this.barImage, 0, 0, this.barImage.width,
                    this.barImage.height / 2,
                    this.posX, this.posY, this.width, this.height, 20, 0);
            // Tools.cacheCount goes up by one for each region added to the cache.
            Tools.cacheCount++;
            this.container.cache.addRotatedRegion(this.barImage, 0, this.barImage.height / 2,
                    this.barImage.width * valuePosition / range, this.barImage.height / 2,
                    this.posX, this.posY, this.width * valuePosition / range, this.height, 20, 0);
            Tools.cacheCount++;
            if (this.buttonImage != null) {
                // The knob uses the rectangle most recently stored by drawPageBar.
                this.container.cache.addAlignedRegion(this.buttonImage, this.drawX, this.drawY, this.drawWidth, this.drawHeight, 20, 0);
                Tools.cacheCount++;
            }
        }
    }

    @Override
    protected void readFrom(DataInputStream dataInputStream) throws IOException {
        // The reads must follow the stream's field order exactly. The base class consumes its own
        // fields first.
        super.readFrom(dataInputStream);
        this.minValue = dataInputStream.readShort();
        this.maxValue = dataInputStream.readShort();
        this.value = dataInputStream.readShort();
        // A locked widget always starts at value 0, whatever the stream holds.
        if (this.locked) {
            this.value = 0;
        }

        Tools.PrintIntValue("Min", this.minValue);
        Tools.PrintIntValue("Max", this.maxValue);
        Tools.PrintIntValue("Value", this.value);
        this.barImageKind = dataInputStream.readByte() + 1;
        this.barImageId = dataInputStream.readShort();

        Tools.PrintBinIndex("barImage", this.barImageKind, this.barImageId);
        this.buttonImageKind = dataInputStream.readByte() + 1;
        this.buttonImageId = dataInputStream.readShort();

        Tools.PrintBinIndex("ButtonImage", this.buttonImageKind, this.buttonImageId);
        this.buttonImageWidth = dataInputStream.readFloat();
        // Tools.readValueType maps the unsigned byte to the SizeUnit that getCaculateSValues uses
        // later.
        this.buttonWidthType = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("buttonImageWidth", this.buttonImageWidth, this.buttonWidthType);
        this.buttonImageHeight = dataInputStream.readFloat();
        this.buttonHeightType = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("buttonImageHeight", this.buttonImageHeight, this.buttonHeightType);
        float barZoomHVal = dataInputStream.readFloat();
        float barZoomVVal = dataInputStream.readFloat();
        // The raw zoom pair is converted using the design size and the current screen size.
        float[] zoomResult = Tools.readZoom(barZoomHVal, barZoomVVal, container.designWidth, container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        barZoomH = zoomResult[0];
        barZoomV = zoomResult[1];
        boolean isScaled = UiManager.isScaled;

        Tools.PrintFloatValue("barZoomH", this.barZoomH);
        Tools.PrintFloatValue("barZoomV", this.barZoomV);

        float buttonZoomHVal = dataInputStream.readFloat();
        float buttonZoomVVal = dataInputStream.readFloat();
        float[] zoomResult2 = Tools.readZoom(buttonZoomHVal, buttonZoomVVal, container.designWidth, container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        buttonZoomH = zoomResult2[0];
        buttonZoomV = zoomResult2[1];
        isScaled = UiManager.isScaled;

        Tools.PrintFloatValue("buttonZoomH", this.buttonZoomH);
        Tools.PrintFloatValue("buttonZoomV", this.buttonZoomV);
        // Each flag is true only when its byte is exactly 1.
        this.mirrorBar = dataInputStream.readUnsignedByte() == 1;
        this.mirrorFill = dataInputStream.readUnsignedByte() == 1;
        Tools.PrintObjectValue("bMirror", this.mirrorBar);
        Tools.PrintObjectValue("bFillMirror", this.mirrorFill);
        this.offsetValue = dataInputStream.readFloat();
        this.offsetType = Tools.readValueType(dataInputStream.readUnsignedByte());
        // The trailing string is read and thrown away so the stream advances past it before
        // children are read.
        Tools.readString(dataInputStream);
    }

    @Override
    protected void draw(Graphics graphics) {
        if (this.visible && this.barImage != null) {
            graphics.save();
            // Drawing is clipped to the parent's rectangle. The save and restore pair limits the
            // clip to this widget.
            graphics.clipRect(this.parent.posX, this.parent.posY, this.parent.width, this.parent.height);
            this.barImage.setAlpha(this.alpha);
            if (this.buttonImage != null) {
                this.buttonImage.setAlpha(this.alpha);
            }

            int range = this.maxValue - this.minValue;
            if (range == 0) range = 1;
            int valuePosition = this.value - this.minValue;
            // Because layout multiplied height by 4, height >> 2 gives back the laid-out bar
            // height. With a bar height of 20, height is 80, and the bar is drawn 20 tall starting
            // 40 below posY.
            graphics.drawPartImage(this.barImage, 0, 0, this.barImage.width, this.barImage.height / 2, this.posX, this.posY + (this.height / 2), this.width, this.height >> 2, 6, 0);
            graphics.drawPartImage(this.barImage, 0, this.barImage.height / 2, this.barImage.width * valuePosition / range, this.barImage.height / 2, this.posX, this.posY + (this.height / 2), this.width * valuePosition / range, this.height >> 2, 6, 0);
            if (this.buttonImage != null) {
                // While pressed, the knob is drawn at 1.3 times its size, so 40x40 becomes 52x52.
                // The draw point is shifted by half the zoomed knob image size.
                if (this.pressed) {
                    graphics.drawImage(this.buttonImage, (int) ((float) this.drawX + (float) this.buttonImage.width * this.buttonZoomH / 2.0f), (int) ((float) this.drawY + (float) this.buttonImage.height * this.buttonZoomV / 2.0f), (int) ((float) this.drawWidth * 1.3f), (int) ((float) this.drawHeight * 1.3f), 3, 0);
                } else {
                    graphics.drawImage(this.buttonImage, (int) ((float) this.drawX + (float) this.buttonImage.width * this.buttonZoomH / 2.0f), (int) ((float) this.drawY + (float) this.buttonImage.height * this.buttonZoomV / 2.0f), this.drawWidth, this.drawHeight, 3, 0);
                }
            }

            drawBackground(graphics);
            graphics.restore();
        }
    }

    /**
     * This is set on touch down when the point is inside the widget, and cleared in
     * onTouchDragged.
     */
    private boolean pressed = false;

    @Override
    protected boolean onTouchDown(int x, int y) {
        boolean result = false;
        if (this.isVisible()) {
            this.pressed = this.contains(x, y);
            if (this.pressed) {
                // The slider's listeners are restored before the touch is forwarded, so the stage
                // slider can react to this press.
                this.onClose();
                // Widget coordinates are scaled into stage space by GameApp.scaleX and scaleY,
                // then sent as pointer 0 with button 0.
                com.dralatec.pub.GameApp.stage.touchDown((int)(x * com.dralatec.pub.GameApp.scaleX), (int)(y * com.dralatec.pub.GameApp.scaleY), 0, 0);
            }

            result = this.pressed;
        }

        return result;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        // The scene2d slider's visibility follows through onVisibilityChanged.
        this.onVisibilityChanged(this.visible);
    }

    @Override
    protected void detach() {
        if (this.barImage != null) {
            this.barImage.release();
            this.barImage = null;
        }

        if (this.buttonImage != null) {
            this.buttonImage.release();
            this.buttonImage = null;
        }

        // The slider is taken off the stage and its listeners and actions are cleared.
        if (this.slider != null) {
            this.slider.remove();
            this.slider.clear();
            this.slider = null;
        }

        // The slider is null by this point, so a later onClose or saveListeners call returns
        // before touching these nulled arrays.
        this.minListeners.clear();
        this.captureListeners.clear();
        this.minListeners = null;
        this.captureListeners = null;
        super.detach();
    }

    /**
     * 在新值与当前值不同时设置值并通知容器。
     */
    protected void setValueAndNotify(int newValue) {
        // Only a real change updates the field and reports a Slide action to the container.
        if (this.value != newValue) {
            this.value = newValue;
            this.container.notifyWidgetAction(this, GestureType.Slide);
        }

    }

    @Override
    public void drawPageBar(int x, int y, int width, int height) {
        // The PageBarDrawables use this as the ScrollBarRenderer callback. Only the rectangle is
        // stored here; draw and setListener do the drawing.
        this.drawX = x;
        this.drawY = y;
        this.drawWidth = width;
        this.drawHeight = height;
    }

    @Override
    protected boolean onTouchUp(int x, int y) {
        // Returns the pressed flag without changing it.
        return this.pressed;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The slider is hidden whenever asked. It is shown only while this widget is itself
        // visible.
        if ((this.visible || !visible) && this.slider != null) {
            this.slider.setVisible(visible);
        }

    }

    @Override
    protected void beforeLayout() {
        // The knob image loads only when the bar image loads too.
        if (this.barImageKind != -1 && this.barImageId != -1) {
            // Any earlier image is released first, so a repeated beforeLayout does not keep the
            // old one.
            if (this.barImage != null) {
                this.barImage.release();
                this.barImage = null;
            }

            this.barImage = Tools.loadImageFromBin(this.barImageKind, this.barImageId);
            if (this.buttonImageKind != -1 && this.buttonImageId != -1) {
                if (this.buttonImage != null) {
                    this.buttonImage.release();
                    this.buttonImage = null;
                }

                this.buttonImage = Tools.loadImageFromBin(this.buttonImageKind, this.buttonImageId);
            }

            // These run here because the slider's size and position need the computed width,
            // height, posX and posY. readWidget calls layout and afterLayout again afterwards.
            this.layout();
            this.afterLayout();
            Slider.SliderStyle style = new Slider.SliderStyle();
            // Index 0 is the track drawable and index 1 is the knob drawable. Both render through
            // this widget.
            PageBarDrawable bar = new PageBarDrawable(0, this);
            PageBarDrawable drawable = new PageBarDrawable(1, this);
            drawable.setMinWidth((float) this.buttonMinWidth);
            drawable.setMinHeight((float) this.buttonMinHeight);
            bar.setMinWidth((float) this.width);
            bar.setMinHeight((float) this.height);
            style.background = bar;
            style.knob = drawable;
            // The slider is horizontal, from minValue to maxValue in steps of 1.
            this.slider = new Slider((float) this.minValue, (float) this.maxValue, 1.0f, false, style);
            // Add the slider to the global stage so it receives input
            com.dralatec.pub.GameApp.stage.addActor(this.slider);
            this.slider.setSize((float) this.width, (float) this.height);
            // setY from screen bottom: (ScreenMetrics.screenHeight - posY - height) — relative screen coords
            this.slider.setPosition(this.posX, (ScreenMetrics.screenHeight - this.slider.getHeight()) - this.posY);
            this.setValue(this.value);
            this.slider.addListener(new SliderTouchListener(this));
            // The snapshot includes the slider's own input listener and the touch listener, so
            // onOpen and onClose can strip and restore them all together.
            this.saveListeners();
            // Registering lets UiManager.detachListeners and attachListeners reach this widget.
            this.container.register(this);
        }

    }

    public void setValue(int value) {
        // This pushes the value into the scene2d slider and calls notifyChanged. It sends no Slide
        // action to the container.
        this.value = value;
        this.slider.setValue((float) this.value);
        this.notifyChanged();
    }

    @Override
    protected boolean onTouchDragged(int x, int y) {
        // Returns whether this widget held the press, clears it, and strips the slider's
        // listeners.
        boolean wasPressed = this.pressed;
        this.pressed = false;
        this.onOpen();
        return wasPressed;
    }

    @Override
    protected void afterLayout() {
        // A parent is required. The position is the parent's origin plus the location, converted
        // against the parent size in extraE and extraF, plus the offsets from layout.
        int dw = this.parent.posX;
        int dh = this.parent.posY;
        this.posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, this.extraE);
        this.posX += dw + this.extraC;
        this.posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, this.extraF);
        this.posY += dh + this.extraD;
        // The anchor shifts the box. For example, Middle with width 200 and posX 300 gives posX
        // 200.
        switch (this.anchorH) {
            case Left:
                this.posX += 0;
                break;
            case Middle:
                this.posX -= this.width / 2;
                break;
            case Right:
                this.posX -= this.width;
        }

        switch (this.anchorV) {
            case Top:
                this.posY += 0;
                break;
            case Middle:
                this.posY -= this.height / 2;
                break;
            case Bottom:
                this.posY -= this.height;
        }

        this.offsetPixels = Tools.getCaculateSValues(this.offsetValue, this.offsetType, this.extraF);
    }

    @Override
    protected void layout() {
        // The parent size is kept in extraE and extraF for unit conversions in layout and
        // afterLayout.
        this.extraE = this.parent.width;
        this.extraF = this.parent.height;
        float mZoomH = this.barZoomH;
        float mZoomV = this.barZoomV;
        if (this.barImage != null) {
            // The preferred size is resolved against the bar image's size and then scaled by the
            // bar zoom.
            this.width = (int) (mZoomH * Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, this.barImage.width));
            this.height = (int) (Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, this.barImage.height) * mZoomV);
        }

        if (this.buttonImage != null) {
            float bZoomH = this.buttonZoomH;
            float bZoomV = this.buttonZoomV;
            this.buttonMinWidth = (int) (bZoomH * Tools.getCaculateSValues(this.buttonImageWidth, this.buttonWidthType, this.buttonImage.width));
            this.buttonMinHeight = (int) (Tools.getCaculateSValues(this.buttonImageHeight, this.buttonHeightType, this.buttonImage.height) * bZoomV);
        }

        // Height is stored at four times the bar height. draw and the stage slider's touch area
        // both use this taller box, and the bar itself is drawn as its middle quarter.
        this.height <<= 2;
        // Offsets are resolved against the parent size here and added to the position in
        // afterLayout.
        this.extraC = Tools.getCaculateSValues(this.offsetX, this.offsetXUnit, this.extraE);
        this.extraD = Tools.getCaculateSValues(this.offsetY, this.offsetYUnit, this.extraF);
    }

    public void setRange(int min, int max) {
        this.minValue = min;
        this.maxValue = max;
        // This keeps the int fields and the scene2d slider's range in step. It needs beforeLayout
        // to have created the slider.
        this.slider.setRange((float) this.minValue, (float) this.maxValue);
        this.notifyChanged();
    }

    @Override
    protected void refresh() {
    }

    @Override
    protected void release() {
    }

    /**
     * Each call appends to the saved arrays. Nothing happens before the slider exists.
     */
    protected void saveListeners() {
        if (this.slider == null)
            return;
        for (com.badlogic.gdx.scenes.scene2d.EventListener l : this.slider.getListeners()) {
            this.minListeners.add(l);
        }
        for (com.badlogic.gdx.scenes.scene2d.EventListener l : this.slider.getCaptureListeners()) {
            this.captureListeners.add(l);
        }
    }

    private DelayedRemovalArray<EventListener> minListeners = new DelayedRemovalArray<EventListener>(0);
    private DelayedRemovalArray<EventListener> captureListeners = new DelayedRemovalArray<EventListener>(0);

    public int getValue() {
        return this.value;
    }

    @Override
    public void onOpen() {
        if (this.slider != null) {
            // libGDX clearListeners removes both normal and capture listeners, so the slider
            // ignores stage input until onClose puts them back.
            this.slider.clearListeners();
            this.listenersAttached = false;
        }
    }

    @Override
    public void onClose() {
        if (this.slider == null)
            return;
        // The listeners saved by saveListeners are re-added to their own kinds: normal listeners
        // first, then capture listeners.
        for (com.badlogic.gdx.scenes.scene2d.EventListener l : this.minListeners) {
            this.slider.addListener(l);
        }
        for (com.badlogic.gdx.scenes.scene2d.EventListener l : this.captureListeners) {
            this.slider.addCaptureListener(l);
        }
        this.listenersAttached = true;
    }

    private boolean listenersAttached = true;
    private int pendingId = -1;

}
