/*
 * Draws one image repeated count times in a row with equal gaps, optionally revealing the copies
 * one at a time. beforeLayout loads the image. layout derives each copy's size from the image
 * size, zoom and scale, and sets the total width to count copies plus count+1 gaps. afterLayout
 * then places the row against the parent and the anchor. startAnimation drives a scene2d actor
 * whose scale draw reads. Its final RepeatCallback calls remove, which either starts the next
 * copy's step or ends the animation and hands over to Widget.remove.
 */
package com.dralatec.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

public class RepeatImage extends Widget {

    private int imageBin;
    private int imageIndex = 0;
    /**
     * Image opacity 0–255. When drawing, it is multiplied by the widget alpha and divided by 255.
     */
    private int alpha6 = 0;
    private CachedImage foreImage = null;
    private float zoomH = 1, zoomV = 1;
    /**
     * Gap in pixels, resolved in layout from spacingOffset against the parent width.
     */
    private int spacing = 0;
    /**
     * Width of one copy. layout sets it before replacing width with the width of the whole row.
     */
    private int imageWidth = 0;
    private float spacingOffset = 0;

    private SizeUnit spacingUnit = SizeUnit.Percent;

    private int count = 0;

    /**
     * Index of the copy being animated. While animating, copies below it are drawn at rest and
     * copies above it are hidden.
     */
    private int currentIndex = 0;
    private boolean animating = false;

    public RepeatImage(UiManager container, Widget parent) {
        super(container, parent);
    }

    private void copyTo(RepeatImage c) {
        super.copyPropertiesTo(c);

        // The loaded image and the animation state are not copied.
        c.imageBin = this.imageBin;
        c.imageIndex = this.imageIndex;
        c.alpha6 = this.alpha6;
        c.zoomH = this.zoomH;
        c.zoomV = this.zoomV;
        c.spacing = this.spacing;
        c.imageWidth = this.imageWidth;
        c.count = this.count;
        c.spacingOffset = this.spacingOffset;
        c.spacingUnit = this.spacingUnit;
    }

    @Override
    protected Widget createCopy() {
        RepeatImage c = new RepeatImage(this.container, this.parent);
        this.copyTo(c);
        return c;
    }

    @Override
    protected void onScale(float x, float y) {
        if(this.scaleX == x && this.scaleY == y){
            return;
        }
        
        this.scaleX = x;
        this.scaleY = y;
        
        this.layout();
        this.afterLayout();
        this.notifyChanged();
    }
    
    @Override
    protected void setListener(PanelWidget c) {
        super.setListener(c);

        // Adds each copy to the container's cache at the same positions draw uses; a hidden widget
        // is cached with alpha 0. For example, alpha6 128 with widget alpha 255 gives 128.
        if (this.foreImage != null) {
            int alpha = this.visible ? this.alpha6 * this.alpha / 255 : 0;
            this.foreImage.setAlpha(alpha);

            for (int index = 0; index < this.count; index++) {
                this.container.cache.addAlignedRegion(this.foreImage, this.posX + this.spacing + (this.imageWidth + this.spacing) * index, this.posY,
                        this.imageWidth, this.height, 16 | 4, 0);
                Tools.cacheCount++;
            }
        }
    }

    @Override
    protected void readFrom(DataInputStream d) throws IOException {
        super.readFrom(d);

        this.imageBin = (d.readByte() + 1);
        this.imageIndex = d.readShort();
        Tools.PrintBinIndex("图片", this.imageBin, this.imageIndex);

        this.alpha6 = d.readUnsignedByte();
        Tools.PrintIntValue("alpha", this.alpha6);

        this.spacingOffset = d.readFloat();
        this.spacingUnit = Tools.readValueType(d.readUnsignedByte());
        Tools.PrintValueTypeValue("水平间距", this.spacingOffset, this.spacingUnit);

        this.count = d.readUnsignedShort();
        Tools.PrintIntValue("值", this.count);
        
        // A locked widget shows no copies, and layout then gives it a width of one gap.
        if(this.locked){
            this.count = 0;
        }

        float[] sizes = Tools.readZoom(d.readFloat(), d.readFloat(), this.container.designWidth,
                this.container.designHeight, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        this.zoomH = sizes[0];
        this.zoomV = sizes[1];

        boolean iScaled = UiManager.isScaled;

        Tools.PrintFloatValue("foreImageZoomH", this.zoomH);
        Tools.PrintFloatValue("foreImageZoomV", this.zoomV);
    }

    @Override
    protected void draw(Graphics g) {
        if (!visible) {
            return;
        }
        
        if(this.foreImage == null){
            return;
        }

        // Buffering is switched on and the batch opened around the loop. Both are undone before
        // the background is drawn.
        g.setBuffer(true);

        g.batch.begin();

        // Integer division truncates: alpha6 200 with widget alpha 128 gives 25600 / 255 = 100.
        int alpha = this.alpha6 * this.alpha / 255;
        this.foreImage.setAlpha(alpha);

        // While animating, only the copies before currentIndex and the current one are drawn. The
        // current copy is sized by the actor's scale, which startAnimation sets to 5 and eases to
        // 1. If there is no actor, the current copy is skipped.
        for (int index = 0; index < this.count; index++) {
            if (this.animating) {
                if (index == this.currentIndex && this.actor != null) {
                    // 正在动画的图片以中心为基点缩放绘制
                    g.drawImage(this.foreImage, this.posX + this.spacing + (this.imageWidth + this.spacing) * index
                            + this.imageWidth / 2, this.posY + this.height / 2, (int) (this.imageWidth * this.actor.getScaleX()),
                            (int) (this.height * this.actor.getScaleY()), 3, 0);
                } else if (index < this.currentIndex) {
                    g.drawImage(this.foreImage, this.posX + this.spacing + (this.imageWidth + this.spacing) * index, this.posY,
                            this.imageWidth, this.height, 16 | 4, 0);
                }
            } else {
                g.drawImage(this.foreImage, this.posX + this.spacing + (this.imageWidth + this.spacing) * index, this.posY,
                        this.imageWidth, this.height, 16 | 4, 0);
            }

        }

        g.batch.end();

        g.setBuffer(false);
        this.drawBackground(g);
    }

    @Override
    protected boolean onTouchDown(int x, int y) {
        return false;
    }

    @Override
    protected void detach() {
        if (this.foreImage != null) {
            this.foreImage.release();
            this.foreImage = null;
        }

        super.detach();
    }

    @Override
    protected void refresh() {

    }

    public void setCount(int value) {
        // Relayouts immediately, so the width and the positions match the new count.
        this.count = value;
        this.layout();
        this.afterLayout();
        this.notifyChanged();
    }

    @Override
    protected void release() {

    }

    @Override
    protected boolean onTouchUp(int x, int y) {
        return false;
    }

    @Override
    protected void beforeLayout() {
        // Any previous image is released before loading, so repeated layouts do not hold two.
        if (this.imageBin != -1 && this.imageIndex != -1) {
            {
                if (this.foreImage != null) {
                    this.foreImage.release();
                    this.foreImage = null;
                }
                this.foreImage = Tools.loadImageFromBin(this.imageBin, this.imageIndex);
            }
        }
    }

    @Override
    protected boolean onTouchDragged(int x, int y) {
        return false;
    }

    @Override
    protected void afterLayout() {
        int thisX = 0;
        int thisY = 0;
        thisX = this.parent.posX;
        thisY = this.parent.posY;
        // Adds the parent's position, the location and the edge offsets, then shifts by the full
        // or half row width for the anchor. For example, width 80 with the Right anchor moves the
        // row left by 80.
        this.posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, this.extraE);
        this.posX += thisX + this.extraC;
        this.posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, this.extraF);
        this.posY += thisY + this.extraD;

        // 然后进行基点修正
        // 水平位置
        switch (this.anchorH) {
            case Left:
                this.posX += 0;
                break;
            case Middle:
                this.posX -= this.width / 2;
                break;
            case Right:
                this.posX -= this.width;
                break;
        }

        // 垂直位置
        switch (this.anchorV) {
            case Top:
                this.posY += 0;
                break;
            case Middle:
                this.posY -= this.height / 2;
                break;
            case Bottom:
                this.posY -= this.height;
                break;
        }
    }

    @Override
    protected void layout() {
        // 父控件大小
        this.extraE = this.parent.width;
        this.extraF = this.parent.height;
        // 计算本控件大小
        this.width = Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, this.foreImage != null ? this.foreImage.width : 0);
        this.height = Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, this.foreImage != null ? this.foreImage.height : 0);

        this.width = (int) (this.zoomH * this.width * this.scaleX);
        this.height = (int) (this.height * this.zoomV * this.scaleY);

        this.spacing = Tools.getCaculateSValues(this.spacingOffset, this.spacingUnit, this.extraE);
        this.imageWidth = this.width;
        // Example: imageWidth 20, count 3, spacing 5 gives 60 + 4 × 5 = 80, with copies starting
        // at posX+5, +30 and +55.
        this.width = this.imageWidth * this.count + (this.count + 1) * this.spacing;
        // Edge offsets that afterLayout adds to the position.
        this.extraC = Tools.getCaculateSValues(this.offsetX, this.offsetXUnit, this.extraE);
        this.extraD = Tools.getCaculateSValues(this.offsetY, this.offsetYUnit, this.extraF);
    }

    /**
     * Each call runs one step. The actor starts at scale 5, shrinks to 1 over 0.1 s with fade
     * interpolation and waits 0.2 s, then the RepeatCallback calls remove.
     */
    public void startAnimation() {
        // A new reveal starts from the first image; the steps that remove starts go on from there.
        if (!this.animating) {
            this.currentIndex = 0;
            this.animating = true;
        }
        RepeatCallback callback = new RepeatCallback(this);
        SequenceAction sq = Actions.sequence(Actions.scaleTo(1.0f, 1.0f, 0.1f, Interpolation.fade), Actions.delay(0.2f),
                Actions.run(callback));
        // The actor reference is dropped before ensureActor. The actor it yields has its actions
        // cleared, gets the new sequence and is added to the stage.
        this.actor = null;
        this.ensureActor();
        this.actor.clear();
        this.actor.setScale(5, 5);
        this.actor.addAction(sq);
        GameApp.stage.addActor(this.actor);

        this.clearRemoved();
    }

    public int getCount() {
        return this.count;
    }

    @Override
    public void remove() {
        // Each call advances to the next copy. Once currentIndex reaches count, the animation
        // stops and Widget.remove runs; otherwise the finished actor leaves the stage and the next
        // step starts. With count 0, the first step ends the animation.
        this.currentIndex++;
        if (this.currentIndex >= this.count) {
            this.animating = false;
            super.remove();
        } else {
            this.actor.remove();
            this.startAnimation();
        }

    }
}
