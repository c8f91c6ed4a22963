/*
 * Abstract base of UI widgets that a UiManager stores by id and links into a tree through parent
 * and children. Loading runs readFrom for the widget's own fields, then readChildren, which asks
 * the container to read each child with this widget as parent. layoutAll and afterLayoutAll visit
 * a widget before its children, and subclasses turn the preferred sizes into pixel width, height
 * and position. Changes to visibility, alpha or position call notifyChanged, which marks the
 * listener panel's cache dirty. animateScale plays a scale pulse on an actor added to the stage.
 */
package com.dralatec.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.dralatec.pub.AlignedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.pub.VAlign;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;
import st.config.Config;

public abstract class Widget {





    protected boolean visible = true;

    protected int alpha = 0xFF;


    /**
     * Last scale accepted by setScale, which compares new values against these.
     */
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected int extraA = 0;


    protected int extraB = 0;


    /**
     * ARGB fill color; its top byte comes from a separate byte in readFrom, and drawBackground
     * skips the fill when that byte is zero.
     */
    protected int maskColor = 0;


    /**
     * Key under which the container stores this widget; readFrom reads it as an unsigned short and
     * shiftId offsets it.
     */
    public int widgetId = -1;


    /**
     * showIfHidden acts only on the values 0, 8 and 10.
     */
    public int kind = 0;


    protected UiManager container = null;

    /**
     * Stays null for a widget read with no children; every traversal here checks for null first.
     */
    protected Widget[] children = null;


    protected Widget parent = null;

    // 宽度
    protected float prefWidth = 0;
    protected SizeUnit prefWidthUnit = SizeUnit.Percent;

    // 高度
    protected float prefHeight = 0;
    protected SizeUnit prefHeightUnit = SizeUnit.Percent;


    /**
     * Preferred size as read from the stream; setSize and setScale leave these untouched.
     */
    protected float savedWidth = 0;
    protected float savedHeight = 0;


    protected float offsetX = 0;
    protected SizeUnit offsetXUnit = SizeUnit.Percent;

    protected float offsetY = 0;
    protected SizeUnit offsetYUnit = SizeUnit.Percent;


    protected float locationX = 0;
    protected SizeUnit locationXUnit = SizeUnit.Percent;

    protected float locationY = 0;
    protected SizeUnit locationYUnit = SizeUnit.Percent;


    protected HAlign anchorH = HAlign.Left;
    protected VAlign anchorV = VAlign.Top;


    /**
     * Read from the stream but forced false when Config.forTest is set.
     */
    protected boolean locked = false;


    /**
     * Computed by Tools.readZoom from the stored zoom, the container's design size and the screen
     * size.
     */
    protected float zoomX = 1.0f;
    protected float zoomY = 1.0f;

    // 计算后的值
    public int width = 0;

    /**
     * Pixel height; together with width it bounds the hit area in contains and the fill in
     * drawBackground.
     */
    public int height = 0;

    protected int extraC = 0;


    protected int extraD = 0;

    /**
     * Top-left pixel position, changed through moveBy or setPosition.
     */
    public int posX;
    public int posY = 0;


    protected int extraE = 0;

    protected int extraF = 0;


    /**
     * Panel whose cache notifyChanged marks dirty; while null, changes are not reported.
     */
    protected PanelWidget listener = null;


    /**
     * Stage actor for animateScale, created lazily by ensureActor and dropped by detach.
     */
    public AlignedImage actor = null;


    /**
     * Set by remove and cleared when animateScale starts.
     */
    public boolean removed = false;


    protected Widget(UiManager container, Widget parent) {
        this.container = container;
        this.parent = parent;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public void clearRemoved() {
        this.removed = false;
    }

    public void ensureActor() {
        if (actor == null) {
            // A zero-size sub-region of UiManager.loadingSpinner serves as the actor that carries
            // the scale actions.
            actor = UiManager.loadingSpinner.subRegion(0, 0, 0, 0);
        }
    }

    /**
     * Returns null here, and clone returns whatever this gives, so clone yields null unless a
     * subclass overrides it.
     */
    protected Widget createCopy() {

        return null;
    }

    @Override
    protected Object clone() {
        return createCopy();
    }


    /**
     * Called by setScale while prefWidth and prefHeight hold the scaled values and scaleX and
     * scaleY still hold the previous ones.
     */
    protected void onScale(float newScaleX, float newScaleY) {
    }

    public void animateScale(float initialScaleX, float initialScaleY,
                             float targetScaleX, float targetScaleY,
                             float pauseDuration, float animationDuration) {

        // Grows to the target scale, holds, shrinks back, then HideWidgetRunnable calls remove,
        // which takes the actor off the stage; durations of 0.2 with a pause of 0.5 run 0.9
        // seconds in all.
        SequenceAction action = Actions.sequence(
                Actions.scaleTo(targetScaleX, targetScaleY, animationDuration, Interpolation.fade),
                Actions.delay(pauseDuration),
                Actions.scaleTo(initialScaleX, initialScaleY, animationDuration, Interpolation.fade),
                Actions.run(new HideWidgetRunnable(this))
        );
        ensureActor();
        // Clearing first drops actions left from an earlier call, so a restarted pulse does not
        // run two sequences at once.
        actor.clear();
        actor.setScale(initialScaleX, initialScaleY);
        actor.addAction(action);
        GameApp.stage.addActor(actor);
        // removed stays false until the final step of the sequence sets it again.
        clearRemoved();
    }

    public void setAlpha(int alphaValue) {
        // Notifies only on an actual change, as setVisible and moveBy do.
        if (this.alpha != alphaValue) {
            this.alpha = alphaValue;
            notifyChanged();
        }
    }


    /**
     * 将当前控件的属性复制到目标控件中
     *
     * @param target 目标控件
     */
    protected void copyPropertiesTo(Widget target) {
        // container and parent are copied as references. alpha, scaleX, scaleY, extraA, extraB,
        // savedWidth, savedHeight, locked, listener, actor, children and removed are not copied.
        target.visible = this.visible;
        target.maskColor = this.maskColor;
        target.widgetId = this.widgetId;
        target.kind = this.kind;
        target.container = this.container;
        target.parent = this.parent;
        target.extraE = this.extraE;
        target.extraF = this.extraF;
        target.prefWidth = this.prefWidth;
        target.prefWidthUnit = this.prefWidthUnit;
        target.prefHeight = this.prefHeight;
        target.prefHeightUnit = this.prefHeightUnit;
        target.offsetX = this.offsetX;
        target.offsetXUnit = this.offsetXUnit;
        target.offsetY = this.offsetY;
        target.offsetYUnit = this.offsetYUnit;
        target.locationX = this.locationX;
        target.locationXUnit = this.locationXUnit;
        target.locationY = this.locationY;
        target.locationYUnit = this.locationYUnit;
        target.anchorH = this.anchorH;
        target.anchorV = this.anchorV;
        target.zoomX = this.zoomX;
        target.zoomY = this.zoomY;
        target.width = this.width;
        target.height = this.height;
        target.extraC = this.extraC;
        target.extraD = this.extraD;
        target.posX = this.posX;
        target.posY = this.posY;
    }


    protected void setListener(PanelWidget newListener) {
        this.listener = newListener;
    }


    protected void readFrom(DataInputStream dataInputStream) throws IOException {









        // Fields are read in this fixed order, 49 bytes in all: an unsigned short id; width,
        // height, offsetX, offsetY, locationX and locationY, each as a float plus a unit byte; one
        // byte per anchor; an int color, then its alpha byte; a visible byte; two zoom floats; a
        // locked byte.
        this.widgetId = dataInputStream.readUnsignedShort();
        Tools.PrintIntValue("ID", this.widgetId);


        this.prefWidth = dataInputStream.readFloat();
        this.prefWidthUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("宽度", this.prefWidth, this.prefWidthUnit);
        this.prefHeight = dataInputStream.readFloat();
        this.prefHeightUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("高度", this.prefHeight, this.prefHeightUnit);

        // Keeps the loaded preferred size; later calls of setSize change prefWidth and prefHeight
        // but not these.
        this.savedWidth = this.prefWidth;
        this.savedHeight = this.prefHeight;

        this.offsetX = dataInputStream.readFloat();
        this.offsetXUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("偏移量X", this.offsetX, this.offsetXUnit);
        this.offsetY = dataInputStream.readFloat();
        this.offsetYUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("偏移量Y", this.offsetY, this.offsetYUnit);
        this.locationX = dataInputStream.readFloat();
        this.locationXUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("locationX", this.locationX, this.locationXUnit);
        this.locationY = dataInputStream.readFloat();
        this.locationYUnit = Tools.readValueType(dataInputStream.readUnsignedByte());
        Tools.PrintValueTypeValue("locationY", this.locationY, this.locationYUnit);
        this.anchorH = Tools.readAnchorH(dataInputStream.readUnsignedByte());
        this.anchorV = Tools.readAnchorV(dataInputStream.readUnsignedByte());
        Tools.PrintAnchorH("anchorH", this.anchorH);
        Tools.PrintAnchorV("anchorV", this.anchorV);







        this.maskColor = dataInputStream.readInt();
        int l = dataInputStream.readUnsignedByte();
        // The separate byte replaces the int's top byte: int 0x00336699 with byte 0x80 gives
        // 0x80336699.
        this.maskColor = (l << 24) & 0xff000000 | this.maskColor & 0xffffff;
        Tools.PrintColorValue("maskColor", this.maskColor);
        // Only the value 1 means visible; any other byte hides the widget.
        this.visible = dataInputStream.readUnsignedByte() == 1;
        Tools.PrintObjectValue("visible", this.visible);
        // Java evaluates arguments left to right, so the first float read is the horizontal zoom;
        // container must be set because its design size is used.
        float[] zoomResult = Tools.readZoom(dataInputStream.readFloat(), dataInputStream.readFloat(),
                container.designWidth, container.designHeight,
                ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        this.zoomX = zoomResult[0];
        this.zoomY = zoomResult[1];
        Tools.PrintFloatValue("zoomH", this.zoomX);
        Tools.PrintFloatValue("zoomV", this.zoomY);
        this.locked = dataInputStream.readUnsignedByte() == 1;
        if (Config.forTest) locked = false;
    }

    protected void draw(Graphics g) {
    }

    protected abstract boolean onTouchDown(int x, int y);


    public void moveBy(int x, int y) {
        if (x != 0 || y != 0) {
            this.posX += x;
            this.posY += y;
            notifyChanged();
        }
    }

    public void setVisible(boolean newValue) {
        if (newValue != this.visible) {
            this.visible = newValue;
            notifyChanged();
        }
    }

    protected void detach() {
        this.parent = null;
        // The id is removed from the container before container is nulled; in the reverse order
        // the call would have no container to reach.
        this.container.removeWidget(this.widgetId);
        this.container = null;
        this.actor = null;
    }

    public void setScale(float newScaleX, float newScaleY) {
        if (this.scaleX != newScaleX || this.scaleY != newScaleY) {
            float originalPrefWidth = this.prefWidth;
            float originalPrefHeight = this.prefHeight;
            // prefWidth and prefHeight are scaled only while onScale runs, then restored: a
            // prefWidth of 50 with scale 2 reads 100 inside onScale and 50 afterwards.
            this.prefWidth *= newScaleX;
            this.prefHeight *= newScaleY;
            onScale(newScaleX, newScaleY);
            this.scaleX = newScaleX;
            this.scaleY = newScaleY;
            this.prefWidth = originalPrefWidth;
            this.prefHeight = originalPrefHeight;
        }
    }


    protected void afterLayoutAll(Widget element) {
        // Depth-first, visiting each widget before its children.
        element.afterLayout();
        if (element.children != null) {
            for (int i = 0; i < element.children.length; i++) {
                afterLayoutAll(element.children[i]);
            }
        }
    }

    protected void readChildren(DataInputStream dataInputStream) throws IOException {

        // One unsigned byte, so at most 255 children; zero leaves children null.
        int childCount = dataInputStream.readUnsignedByte();
        if (childCount > 0) {

            this.children = new Widget[childCount];
            for (int i = 0; i < childCount; i++) {

                children[i] = this.container.readWidget(dataInputStream, this);
            }
        }
        // Runs once all children have been read.
        showIfHidden();

    }


    protected abstract boolean onTouchUp(int x, int y);


    public void onVisibilityChanged(boolean newVisibility) {
    }

    protected void beforeLayout() {
    }


    public void setSize(float newPrefWidth, float newPrefHeight) {
        // Units stay as they were, and only this widget is laid out again, not its children.
        this.prefWidth = newPrefWidth;
        this.prefHeight = newPrefHeight;
        beforeLayout();
        layout();
        afterLayout();
    }


    protected abstract boolean onTouchDragged(int x, int y);


    protected void layoutAll(Widget element) {
        element.layout();
        if (element.children != null) {
            for (int i = 0; i < element.children.length; i++) {
                layoutAll(element.children[i]);
            }
        }
    }

    protected void afterLayout() {
    }


    protected void drawBackground(Graphics g) {
        // The shift keeps the sign of colors whose top bit is set, so the mask is needed to get
        // the alpha byte as 0 to 255.
        if (((this.maskColor >> 24) & 0xFF) > 0) {
            g.setColor(this.maskColor);
            g.fillRect(this.posX, this.posY, this.width, this.height);
        }
    }



    protected void layout(){};


    protected abstract void refresh();


    protected boolean contains(int x, int y) {
        // Half-open bounds: posX 10 with width 20 accepts x from 10 to 29.
        return x >= this.posX && x < this.posX + this.width && y >= this.posY && y < this.posY + this.height;
    }

    protected abstract void release();


    public void setPosition(int x, int y) {
        if (x == this.posX && y == this.posY) {
            return;
        }
        // Delegates to moveBy, so the change is reported through the same notifyChanged path.
        moveBy(x - this.posX, y - this.posY);
    }

    protected void shiftId(int shiftAmount) {
        // Each descendant is shifted and registered before this widget is registered under its new
        // id.
        this.widgetId += shiftAmount;
        if (children != null) {
            for (Widget element : children) {
                element.shiftId(shiftAmount);
            }
        }
        this.container.addWidget(this.widgetId, this);
    }

    protected void onAttach() {
    }


    protected void onCreate() {
    }




    public void remove() {
        // Only flags the widget and takes its actor off the stage; nothing is removed from the
        // container here.
        removed = true;
        if (actor != null) {
            actor.remove();
        }
    }


    protected void notifyChanged() {
        if (listener != null) {
            listener.markCacheDirty();
        }
    }

    protected void showIfHidden() {
        // For kinds 0, 8 and 10 loaded hidden, visible is set true first, so setVisible(false)
        // sees a change and calls notifyChanged.
        if (!visible && (kind == 0 || kind == 10 || kind == 8)) {
            visible = true;
            setVisible(false);
        }
    }

    public boolean isVisible() {
        return visible;
    }




}
