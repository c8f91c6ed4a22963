/*
 * Draws a panel in which a loaded image fills a sub-rectangle of the widget's box, and backColor
 * fills the rest of the box around it. readFrom reads the settings from a binary stream. Then
 * beforeLayout loads the image, and layout sizes the widget and the image area against the parent,
 * or against the whole screen for a root widget. afterLayout (through layoutWidget) turns those
 * sizes into absolute positions. draw fills the strips of the box left outside the image area and
 * stretches the image into that area. Border settings and several properties are read and copied
 * into a PanelWidget, but draw does not use them.
 */
package com.dralatec.ui;

import com.dralatec.pub.BackgroundMode;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.FrameType;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.ui.text.NinePatchDrawer;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

public class BackgroundBox extends Widget {
	// <editor-fold defaultstate="collapsed" desc="背景设定">
    /////////////////////////////////////////////////////////////////////////
    // 背景设定
    /////////////////////////////////////////////////////////////////////////
    protected int backColor = 0;
    /**
     * -1 means no image: beforeLayout loads an image only when both this and backImageIndex differ
     * from -1. readFrom stores the stream byte plus one, so only a stored -2 yields -1.
     */
    protected int backImageBin = -1;
    protected int backImageIndex = -1;
    protected float backImageOffsetX = 0, backImageOffsetY = 0;
    protected SizeUnit backImageOffsetXUnit = SizeUnit.Percent;
    protected SizeUnit backImageOffsetYUnit = SizeUnit.Percent;
    protected BackgroundMode backImageStyle = BackgroundMode.Stretch;
    protected float backImageShowWidth = 0, backImageShowHeight = 0;
    protected SizeUnit backImageShowWidthUnit = SizeUnit.Percent;
    protected SizeUnit backImageShowHeightUnit = SizeUnit.Percent;

    /**
     * Ranges 0–255 because it comes from an unsigned byte. It is applied to the image on every
     * draw and is separate from the top byte of backColor.
     */
    protected int backImageAlpha = 255;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="边框设定">
    /////////////////////////////////////////////////////////////////////////
    // 边框设定
    /////////////////////////////////////////////////////////////////////////
    protected FrameType borderStyle = FrameType.NONE;
    /**
     * readFrom fills the low 24 bits first and ORs borderAlpha into the top byte once that byte
     * has been read.
     */
    protected int borderColor = 0;
    protected int borderWidth = 1;

    protected int borderImageBin = -1;
    protected int borderImageIndex = -1;
    protected int borderAlpha = 255;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="属性">
    /////////////////////////////////////////////////////////////////////////
    // 属性
    /////////////////////////////////////////////////////////////////////////
    protected boolean useCache = false;
    /**
     * layer, hint, state and mode are used only by copyTo, which copies each into a differently
     * named PanelWidget field.
     */
    protected int layer = 0;
    protected int hint = 0;
    protected int state = 0;
    protected int mode = 0;

    protected CachedImage backImage = null;

    protected NinePatchDrawer transform = null;

    /**
     * These set the image area's offset and size. Each is resolved against this widget's own width
     * or height, not the parent's: the offsets in layoutWidget and the sizes in layout.
     */
    protected float offsetX2 = 0;
    protected float offsetY2 = 0;
    protected float widthRatio = 0;
    protected float heightRatio = 0;

    protected SizeUnit offsetXUnit2 = SizeUnit.Percent;
    protected SizeUnit offsetYUnit2 = SizeUnit.Percent;
    protected SizeUnit widthUnit = SizeUnit.Percent;
    protected SizeUnit heightUnit = SizeUnit.Percent;

    ///背景图片资源缩放显示后的位置大小
    protected int screenLeft = 0;
    protected int screenTop = 0;
    /**
     * A screenWidth or screenHeight of 0 makes draw return without painting anything.
     */
    protected int screenWidth = 0;
    protected int screenHeight = 0;

    private Widget linkedWidget = null;
    // 是否可移动窗口
    private boolean moveable = false;
    /**
     * Read only when the moveable flag is set; otherwise it keeps 1.0.
     */
    private float moveScale = 1.0f;
    private float dragOffsetX = 0;
    private float dragOffsetY = 0;
    private int dragStartX = 0;
    private int dragStartY = 0;
    private boolean dragging = false;
    private boolean dragged = false;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="构造函数">
    /////////////////////////////////////////////////////////////////////////
    // 构造函数
    /////////////////////////////////////////////////////////////////////////
    protected BackgroundBox(UiManager container, Widget parent) {
        super(container, parent);
    }

    /**
     * Needs layout to have run first, because it uses extraC to extraF. It adds the parent's
     * position and the edge offset to the location resolved against the reference size, then
     * shifts by the anchor, then places the image area. Example: parent at x 10, location
     * resolving to 40, extraC 5, width 100 with the Middle anchor gives posX = 10 + 40 + 5 - 50 =
     * 5.
     */
    private void layoutWidget() {
        // 父控件坐标
        int thisX = 0;
        int thisY = 0;
        if (this.parent == null) {
            thisX = 0;
            thisY = 0;
        } else {
            thisX = this.parent.posX;
            thisY = this.parent.posY;
        }

        // 先取得分配给本控件的空间大小
        this.posX = Tools.getCaculateSValues(locationX, locationXUnit, extraE);
        this.posX += thisX + extraC;
        this.posY = Tools.getCaculateSValues(locationY, locationYUnit, extraF);
        this.posY += thisY + extraD;

        // 然后进行基点修正
        // 水平位置
        switch (anchorH) {
            case Left:
                this.posX += 0;
                break;
            case Middle:
                this.posX -= width / 2;
                break;
            case Right:
                this.posX -= width;
                break;
        }

        // 垂直位置
        switch (anchorV) {
            case Top:
                this.posY += 0;
                break;
            case Middle:
                this.posY -= height / 2;
                break;
            case Bottom:
                this.posY -= height;
                break;
        }

        // 可移动窗口时
        if (moveable) {
            // 移动初始值的初始化
            if (extraA == Integer.MAX_VALUE) {
                // MAX_VALUE is the sentinel that readFrom sets for moveable widgets. So only the
                // first layout records the anchored position into extraA/extraB, and later layouts
                // leave it unchanged.
                this.extraA = posX;
                this.extraB = posY;
            }
        }
        // The image area's top-left corner is offset from the widget's corner by amounts resolved
        // against the widget's own size.
        screenLeft = Tools.getCaculateSValues(offsetX2, offsetXUnit2, width) + posX;
        screenTop = Tools.getCaculateSValues(offsetY2, offsetYUnit2, height) + posY;
    }

    @Override
    protected Widget createCopy() {
        // The copy is a PanelWidget, not a BackgroundBox; copyTo fills its fields.
        PanelWidget c = new PanelWidget(this.container, this.parent);
        this.copyTo(c);
        return c;
    }

    @Override
    public void setAlpha(int v) {
        // An equal value returns early, so super.setAlpha runs only on a change.
        if (this.alpha == v) {
            return;
        }

        super.setAlpha(v);
    }

    /**
     * Overrides the computed image area only until the next layout and afterLayout recompute it.
     */
    public void setScreenRect(int left, int top, int width, int height) {
        this.screenLeft = left;
        this.screenTop = top;
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    protected void readFrom(DataInputStream d) throws IOException {
        // Reads must follow the stream's field order exactly, with the parent class's fields
        // first.
        super.readFrom(d);

        // 材质ID
        {
            // 颜色
            backColor = d.readInt() & 0x00FFFFFF;
            // The int supplies the low 24 bits and the next byte the top 8. For example,
            // 0x12345678 followed by 0x80 gives 0x80345678.
            backColor |= d.readUnsignedByte() << 24;
            Tools.PrintColorValue("backColor", backColor);

            // 图片
            this.backImageBin = d.readByte() + 1;
            this.backImageIndex = d.readShort();
            Tools.PrintBinIndex("背景图片", this.backImageBin, this.backImageIndex);

            // 显示样式
            this.backImageStyle = Tools.readBackImageStyle(d.readUnsignedByte());
            Tools.PrintBackImageStyle("背景图片Style", this.backImageStyle);

            // 偏移值和单位
            this.backImageOffsetX = d.readFloat();
            this.backImageOffsetXUnit = Tools.readValueType(d.readUnsignedByte());
            Tools.PrintValueTypeValue("backImageOffsetX", this.backImageOffsetX, this.backImageOffsetXUnit);
            this.backImageOffsetY = d.readFloat();
            this.backImageOffsetYUnit = Tools.readValueType(d.readUnsignedByte());
            Tools.PrintValueTypeValue("backImageOffsetY", this.backImageOffsetY, this.backImageOffsetYUnit);

            // 显示大小和单位
            this.backImageShowWidth = d.readFloat();
            this.backImageShowWidthUnit = Tools.readValueType(d.readUnsignedByte());
            Tools.PrintValueTypeValue("backImageShowWidth", this.backImageShowWidth, this.backImageShowWidthUnit);
            this.backImageShowHeight = d.readFloat();
            this.backImageShowHeightUnit = Tools.readValueType(d.readUnsignedByte());
            Tools.PrintValueTypeValue("backImageShowHeight", this.backImageShowHeight, this.backImageShowHeightUnit);

            // 背景透明度
            this.backImageAlpha = d.readUnsignedByte();
            Tools.PrintIntValue("backImageAlpha", this.backImageAlpha);
        }

        // 边框
        {
            this.borderStyle = Tools.readBorderStyle(d.readUnsignedByte());
            Tools.PrintBorderStyle("borderStyle", this.borderStyle);
            this.borderColor = d.readInt() & 0x00FFFFFF;
            Tools.PrintColorValue("borderColor", this.borderColor);
            this.borderWidth = d.readUnsignedByte();
            Tools.PrintIntValue("borderWidth", this.borderWidth);

            this.borderImageBin = d.readByte() + 1;
            this.borderImageIndex = d.readShort();
            Tools.PrintBinIndex("BorderImage", this.borderImageBin, this.borderImageIndex);

            this.borderAlpha = d.readUnsignedByte();
            Tools.PrintIntValue("borderAlpha", this.borderAlpha);

            // This runs after borderAlpha is read, so its 0–255 value fills the top byte that the
            // masked int read left at zero.
            this.borderColor |= this.borderAlpha << 24;
        }

        // 属性
        {
            // 是否使用二级缓冲
            this.useCache = (d.readUnsignedByte() == 1);
            Tools.PrintObjectValue("UseCache", this.useCache);

            // 是否可移动窗口
            this.moveable = (d.readUnsignedByte() == 1);
            Tools.PrintObjectValue("moveable", this.moveable);

            if(this.moveable){
                // The scale float is present in the stream only for moveable widgets, hence the
                // conditional read. The two extra fields get sentinels that the first layoutWidget
                // replaces.
                this.moveScale = d.readFloat();
                // 移动初始值的初始化
                this.extraA = Integer.MAX_VALUE;
                this.extraB = Integer.MIN_VALUE;
            }
            
            // 资源显示偏移位置
            this.offsetX2 = d.readFloat();
            this.offsetXUnit2 = Tools.readValueType(d.readUnsignedByte());
            this.offsetY2 = d.readFloat();
            this.offsetYUnit2 = Tools.readValueType(d.readUnsignedByte());
            
            // 资源显示宽度高度
            this.widthRatio = d.readFloat();
            this.widthUnit = Tools.readValueType(d.readUnsignedByte());
            this.heightRatio = d.readFloat();
            this.heightUnit = Tools.readValueType(d.readUnsignedByte());
        }
    }

    // </editor-fold>

    /////////////////////////////////////////////////////////////////////////
    // 派生函数
    /////////////////////////////////////////////////////////////////////////
    // <editor-fold defaultstate="collapsed" desc="void draw(Graphics g)">
    @Override
    protected void draw(Graphics g) {
        if (visible == false) {
            return;
        }
        // When the image area is empty, nothing is painted, not even backColor.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }

        // The outer save/restore pairs with this clip to the widget's box, so the clip ends when
        // draw ends.
        g.save();

        g.clipRect(posX, posY, width, height);
        
        // 背景填充
        {
        	// Only the parts of the box outside the image area are filled. The top and bottom
        	// strips span the full width, while the left and right strips cover only the image's
        	// rows, so no corner is painted twice. Example: posY 0, height 100, screenTop 20,
        	// screenHeight 60 fills rows 0–20 and 80–100.
        	g.setColor(backColor);
        	// fillTop
        	if(screenTop > posY){
        		g.fillRect(posX, posY, width, screenTop - posY);
        	}
        	// fillBottom
        	if(screenTop + screenHeight <  posY + height){
        		g.fillRect(posX, screenTop + screenHeight, width, posY + height - (screenTop + screenHeight));
        	}
        	// fillLeft
        	if(screenLeft > posX){
        		g.fillRect(posX, screenTop, screenLeft - posX, screenHeight);
        	}
        	// fillRight
        	if(screenLeft + screenWidth <  posX + width){
        		g.fillRect(screenLeft + screenWidth, screenTop, posX + width - (screenLeft + screenWidth), screenHeight);
        	}
        }
        if (this.backImage != null) {
            // Alpha is set on the image object just before each draw.
            this.backImage.setAlpha(this.backImageAlpha);
            // A nested clip keeps the stretched image inside the image area, then restores the box
            // clip.
            g.save();
            g.clipRect(screenLeft, screenTop, screenWidth, screenHeight);
            g.drawImage(this.backImage, screenLeft, screenTop, screenWidth, screenHeight, 16 | 4, 0);
            g.restore();
        }

        g.restore();
    }

    // </editor-fold>
    @Override
    protected boolean onTouchDown(int x, int y) {
        // All three touch handlers in this class return false.
        return false;
    }

    @Override
    public void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
    }

    @Override
    public void setVisible(boolean value) {
        // Sets the field directly, without calling super.setVisible or onVisibilityChanged.
        if (this.visible == value) {
            return;
        }

        this.visible = value;
    }
    
    
    @Override
    public void onVisibilityChanged(boolean value) {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void detach() {
        // The parent detaches first. Then the loaded image is released and the field is cleared,
        // so a later beforeLayout loads it anew.
        super.detach();

        if (this.backImage != null) {
            this.backImage.release();
            this.backImage = null;
        }
    }

    @Override
    protected void refresh() {
    }

    protected void copyTo(PanelWidget c) {
        // Field names differ between the two classes. The bin goes into c.backImageIndex and the
        // index into c.backImageId, and the border fields follow the same pattern. layer, hint,
        // state and mode go into contentOffsetX, contentOffsetY, backImageWidth and
        // backImageHeight. moveable, the image-area settings and the loaded image are not copied.
        super.copyPropertiesTo(c);

        c.backColor = this.backColor;
        c.backImageIndex = this.backImageBin;
        c.backImageId = this.backImageIndex;
        c.backImageOffsetX = this.backImageOffsetX;
        c.backImageOffsetY = this.backImageOffsetY;
        c.backImageOffsetXType = this.backImageOffsetXUnit;
        c.backImageOffsetYType = this.backImageOffsetYUnit;
        c.backImageStyle = this.backImageStyle;

        c.backImageShowWidth = this.backImageShowWidth;
        c.backImageShowHeight = this.backImageShowHeight;
        c.backImageShowWidthType = this.backImageShowWidthUnit;
        c.backImageShowHeightType = this.backImageShowHeightUnit;

        c.backImageAlpha = this.backImageAlpha;

        c.borderStyle = this.borderStyle;
        c.borderColor = this.borderColor;
        c.borderWidth = this.borderWidth;
        c.borderImageIndex = this.borderImageBin;
        c.borderImageId = this.borderImageIndex;
        c.borderAlpha = this.borderAlpha;

        c.contentOffsetX = this.layer;
        c.contentOffsetY = this.hint;
        c.backImageWidth = this.state;
        c.backImageHeight = this.mode;
        
        c.useCache = this.useCache;
    }


    @Override
    protected void readChildren(DataInputStream d) throws IOException {
        super.readChildren(d);
    }

    @Override
    protected boolean onTouchUp(int x, int y) {
        return false;
    }

    @Override
    protected void beforeLayout() {
        // Any previous image is released before the new load, so repeated layouts do not hold two
        // images.
        if (this.backImageBin != -1 && this.backImageIndex != -1) {
            {
                if (this.backImage != null) {
                    this.backImage.release();
                    this.backImage = null;
                }
                this.backImage = Tools.loadImageFromBin(this.backImageBin, this.backImageIndex);
                this.backImage.setSmooth(false);
            }
        }
    }

    @Override
    protected boolean onTouchDragged(int x, int y) {
        return false;
    }

    @Override
    protected void afterLayout() {
        // Positioning waits until afterLayout so it can use the sizes and offsets that layout has
        // just stored.
        this.layoutWidget();
    }

    @Override
    protected void layout() {
        // extraE/extraF hold the reference size: the screen for a root widget, otherwise the
        // parent's size. The widget size and the edge offsets extraC/extraD are resolved against
        // them below.
        if (this.parent == null) {
            this.extraE = ScreenMetrics.screenWidth;
            this.extraF = ScreenMetrics.screenHeight;
        } else {
            this.extraE = this.parent.width;
            this.extraF = this.parent.height;
        }

        // 计算本控件大小
        this.width = Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, this.extraE);
        this.height = Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, this.extraF);

        // 边缘偏移值是由父控件的大小决定的
        this.extraC = Tools.getCaculateSValues(this.offsetX, this.offsetXUnit, this.extraE);
        this.extraD = Tools.getCaculateSValues(this.offsetY, this.offsetYUnit, this.extraF);
        
        // The image area's size is resolved against this widget's width and height, so these lines
        // must follow the width and height calculation above.
        this.screenWidth = Tools.getCaculateSValues(widthRatio, widthUnit, width);
        this.screenHeight = Tools.getCaculateSValues(heightRatio, heightUnit, height);
    }
}
