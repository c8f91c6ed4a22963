/*
 * Shows a still image, or a chosen sub-rectangle of it, inside a parent widget, optionally rotated
 * and switchable between color and gray versions. readFrom reads indices, alpha, rotation, sizing
 * and the source rectangle from a binary stream. beforeLayout loads the image, and layout derives
 * the on-screen size, the source rectangle and the m_bPartDraw flag for rotations that exchange
 * the sides. afterLayout anchors the box within the parent. Both draw and the cache registration
 * in setListener read those derived values, so layout and afterLayout must run before either.
 */
package com.dralatec.ui;

import com.dralatec.pub.CachedImage;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeReference;
import com.dralatec.pub.SizeUnit;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

public class ImageElement extends Widget
{
    // Configurations
    private int m_resBankIndex = -1;
    private int m_ResIndex = -1;
    private int m_rotate = 1;
    private int m_alpha = 0xff;
    private SizeReference m_sizePref = SizeReference.container;
    private float m_zoomH = 1f;
    private float m_zoomV = 1f;
    private float m_x = 0;
    private float m_y = 0;
    private float m_w = 0;
    private float m_h = 0;
    private SizeUnit m_xt = SizeUnit.Percent;
    private SizeUnit m_yt = SizeUnit.Percent;
    private SizeUnit m_wt = SizeUnit.Percent;
    private SizeUnit m_ht = SizeUnit.Percent;

    private int m_srcX = 0;
    private int m_srcY = 0;
    private int m_srcW = 0;
    private int m_srcH = 0;
    
    /**
     * Owned by this widget: replaced in beforeLayout, showGray and showColor, and released in
     * detach; while null the widget neither draws nor positions.
     */
    private CachedImage m_kImage = null;
    private boolean m_bFilter = true;
    /**
     * True while m_kImage holds the gray variant; showGray and showColor use it to skip a reload
     * when the requested variant is already loaded.
     */
    private boolean m_bGrayLoad = false;
    /**
     * Set by layout for rotation codes 4 to 7, after width and height have been exchanged; readers
     * exchange them back to get the unrotated drawing size.
     */
    private boolean m_bPartDraw = false;

    protected ImageElement(UiManager screen, Widget parent)
    {
        super(screen, parent);
    }
    
    /**
     * Copies configuration, source rectangle and filter flag but not the image, the gray state or
     * m_bPartDraw, so a copy must load and lay out on its own.
     */
    private void copyInto(ImageElement widget)
    {
        super.copyPropertiesTo(widget);
        widget.m_resBankIndex = m_resBankIndex;
        widget.m_ResIndex = m_ResIndex;
        widget.m_rotate = m_rotate;
        widget.m_alpha = m_alpha;
        widget.m_sizePref = m_sizePref;
        widget.m_zoomH = m_zoomH;
        widget.m_zoomV = m_zoomV;
        widget.m_x = m_x;
        widget.m_y = m_y;
        widget.m_w = m_w;
        widget.m_h = m_h;
        widget.m_xt = m_xt;
        widget.m_yt = m_yt;
        widget.m_wt = m_wt;
        widget.m_ht = m_ht;
        widget.m_srcX = m_srcX;
        widget.m_srcY = m_srcY;
        widget.m_srcW = m_srcW;
        widget.m_srcH = m_srcH;
        widget.m_bFilter = m_bFilter;
    }

    @Override
    protected Widget createCopy()
    {
        ImageElement control =
            new ImageElement(container, parent);
        copyInto(control);
        return control;
    }

    @Override
    protected void onScale(float x, float y)
    {
        // Runs layout before afterLayout because the anchor math in afterLayout reads the new
        // width and height.
        if(scaleX != x || scaleY != y)
        {
            scaleX = x;
            scaleY = y;

            layout();
            afterLayout();
            notifyChanged();
        }
    }

    @Override
    protected void setListener(PanelWidget listener)
    {
        super.setListener(listener);
        // Registers exactly one cache region per call: a blank placeholder when no image is
        // loaded, otherwise the image region. Tools.cacheCount is incremented in either case.
        if(m_kImage == null)
        {
            container.cache.addRegion(UiManager.blankImage, 0, 0);
            Tools.cacheCount++;
        }
        else
        {
            // A hidden widget still registers its region, but with alpha 0.
            m_kImage.setAlpha(visible ? m_alpha * alpha / 255 : 0);
            // Width and height are exchanged back when m_bPartDraw is set, so the region receives
            // the unrotated size together with the rotation code.
            container.cache.addRotatedRegion(m_kImage, 
                    m_srcX, m_srcY, m_srcW, m_srcH, posX, posY,
                    this.m_bPartDraw ? this.height : this.width, 
                    this.m_bPartDraw ? this.width : this.height, 0x14, m_rotate);
            Tools.cacheCount++;
        }
    }

    /**
     * 读操作，bin file
     */
    @Override
    protected void readFrom(DataInputStream in) throws IOException
    {
        super.readFrom(in);
        // The stored bank index is one lower than the value used at runtime.
        m_resBankIndex = in.readByte() + 1;
        m_ResIndex = in.readShort();
        Tools.PrintBinIndex("图片", m_resBankIndex, m_ResIndex);

        // A locked widget drops both indices, so beforeLayout loads no image and the widget stays
        // blank.
        if(this.locked)
        {
            m_resBankIndex = -1;
            m_ResIndex = -1;
        }
        
        m_alpha = in.readUnsignedByte();
        Tools.PrintIntValue("alpha", m_alpha);
        m_rotate = in.readUnsignedByte();
        Tools.PrintIntValue("imageRotate", m_rotate);
        m_sizePref = Tools.readSizePref(in.readUnsignedByte());
        Tools.PrintObjectValue("sizePref", m_sizePref);

        // The stored zoom pair is adjusted by Tools.readZoom against the design and screen sizes;
        // the local alpha shadows the inherited alpha field only inside this method.
        float alpha = in.readFloat();
        float beta = in.readFloat();
        float[] modifiedValues = Tools.readZoom(alpha, beta,
                container.designWidth, container.designHeight,
                ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
        m_zoomH = modifiedValues[0];
        m_zoomV = modifiedValues[1];

        Tools.PrintFloatValue("imageZoomH", modifiedValues[0]);
        Tools.PrintFloatValue("imageZoomV", modifiedValues[1]);

        m_x = in.readFloat();
        m_xt = Tools.readValueType(in.readUnsignedByte());
        Tools.PrintValueTypeValue("regionX", m_x, m_xt);

        m_y = in.readFloat();
        m_yt = Tools.readValueType(in.readUnsignedByte());
        Tools.PrintValueTypeValue("regionY", m_y, m_yt);
        m_w = in.readFloat();
        m_wt = Tools.readValueType(in.readUnsignedByte());
        Tools.PrintValueTypeValue("regionW", m_w, m_wt);
        m_h = in.readFloat();
        m_ht = Tools.readValueType(in.readUnsignedByte());
        Tools.PrintValueTypeValue("regionH", m_h, m_ht);

        // Only a byte equal to 1 turns on smooth filtering, which beforeLayout and the gray/color
        // loaders pass to the image.
        int filter = in.readUnsignedByte();
        m_bFilter = filter == 1 ? true : false;
    }

    @Override
    protected void draw(Graphics g)
    {
        if (!visible || m_kImage == null)
        {
            return;
        }

        g.save();
        g.clipRect(parent.posX, parent.posY,
                parent.width, parent.height);
        
        // Effective alpha is the element alpha scaled by the inherited alpha in integer math, for
        // example 200*255/255 = 200.
        m_kImage.setAlpha(m_alpha * alpha / 255);
        // w and h are the unrotated drawing size; the actor's scale, when there is one, enlarges
        // or shrinks it, and multiplying into an int truncates.
        int w = (m_bPartDraw ? this.height : this.width);
        int h = (m_bPartDraw ? this.width : this.height);
        if(actor != null)
        {
            w *= actor.getScaleX();
            h *= actor.getScaleY();
        }
        // The point passed is the centre of the laid-out box. For example, an 80 by 40 image with
        // rotation 5 is laid out 40 wide and 80 high, so w=80, h=40 and the centre is posX+20,
        // posY+40.
        g.drawPartImage(m_kImage, m_srcX, m_srcY, m_srcW, m_srcH, posX + (m_bPartDraw ? h : w) / 2,
                        posY + (m_bPartDraw ? w : h) / 2,
                        w, h, 0x03, m_rotate);
        drawBackground(g);
        g.restore();
    }

    @Override
    protected boolean onTouchDown(int x, int y)
    {
        return false;
    }

    @Override
    protected void detach()
    {
        // Releases the image before the base class detaches; the widget stays blank until
        // beforeLayout loads the image again.
        if (m_kImage != null)
        {
            m_kImage.release();
            m_kImage = null;
        }
        
        super.detach();
    }

    @Override
    protected boolean onTouchUp(int x, int y)
    {
        return false;
    }

    @Override
    protected void beforeLayout()
    {
        // Without both indices, any existing image is kept and only the gray flag is cleared.
        if(this.m_resBankIndex == -1 || this.m_ResIndex == -1)
        {
            this.m_bGrayLoad = false;
        }
        else
        {
            // The previous image is released before the reload, so each pass holds at most one
            // image.
            if(this.m_kImage != null)
            {
                this.m_kImage.release();
                this.m_kImage = null;
            }
            
            this.m_kImage = Tools.loadImageFromBin(this.m_resBankIndex, this.m_ResIndex);//图片资源动态加载
            this.m_kImage.setSmooth(this.m_bFilter);
            // Every reload through this path yields the color image, so a layout pass after
            // showGray returns to color.
            this.m_bGrayLoad = false;
        }
    }

    @Override
    protected boolean onTouchDragged(int x, int y)
    {
        return false;
    }

    @Override
    protected void afterLayout()
    {
        // Without an image the position from the previous pass is left unchanged.
        if (this.m_kImage == null)
            return;
        
        int off_x = this.parent.posX;
        int off_y = this.parent.posY;

        // Position is the parent's origin plus the layout offset plus the location resolved
        // against the parent size stored by layout.
        posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, extraE);
        posX = off_x + extraC + posX;

        posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, extraF);
        posY += off_y + extraD;

        // Left keeps posX, Right moves it by the full width and Middle by half; the vertical
        // anchor does the same with the height.
        switch (this.anchorH)
        {
        case Left:
            posX += 0;
            break;
        case Right:
            posX -= this.width;
            break;
        case Middle:
            posX -= this.width / 2;
            break;
        default:
            break;
        }

        switch (this.anchorV)
        {
        case Top:
            posY += 0;
            break;
        case Bottom:
            posY -= this.height;
            break;
        case Middle:
            posY -= this.height / 2;
            break;
        default:
            break;
        }
    }

    public void setSourceIndex(int resbankIndex, int resIndex)
    {
        this.m_resBankIndex = resbankIndex;
        this.m_ResIndex = resIndex;
        this.beforeLayout();
        this.layout();
        this.afterLayout();
        // Unlike a plain layout pass, this also raises a change notification after repositioning.
        this.notifyChanged();
    }

    /*
     * Computes size, source region and offsets from the parent's size.
     */
    @Override
    protected void layout()
    {
        // Returns before extraE/extraF are refreshed, so without an image they keep their previous
        // values.
        if (this.m_kImage == null)
            return;
        
        // Cleared at the start of each pass so that only the rotation switch below can set it.
        this.m_bPartDraw = false;

        // 将父容器的宽、高传递给extraE、extraF
        this.extraE = this.parent.width;
        this.extraF = this.parent.height;

        switch (this.m_sizePref)
        {
        case self:
            // calc self size.
            // calc width
            float zh = this.m_zoomH;
            float zv = this.m_zoomV;
            // In self mode the preferred size is resolved against the image's own size, then
            // multiplied by zoom and widget scale; for example 100 × 1.5 × 0.5 gives a width of
            // 75.
            int originalWidth = Tools.getCaculateSValues(this.prefWidth, 
                    this.prefWidthUnit, this.m_kImage.width);
            this.width = (int) (originalWidth * zh * scaleX);

            // calc height
            int originalHeight = Tools.getCaculateSValues(this.prefHeight, 
                    this.prefHeightUnit, this.m_kImage.height);
            this.height = (int) (originalHeight * zv * scaleY);
            break;
        case container:
            this.width = Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit,
                    this.extraE);
            this.height = Tools.getCaculateSValues(this.prefHeight,
                    this.prefHeightUnit, this.extraF);
            break;
        default:
            break;
        }

        // 绘制参数计算
        if (this.m_kImage != null)
        {
            // The source rectangle is resolved against the full image size, with x and w using the
            // width and y and h using the height.
            this.m_srcX = Tools.getCaculateSValues(this.m_x, this.m_xt, 
                    this.m_kImage.width);
            this.m_srcW = Tools.getCaculateSValues(this.m_w, this.m_wt, 
                    this.m_kImage.width);
            this.m_srcY = Tools.getCaculateSValues(this.m_y, this.m_yt, 
                    this.m_kImage.height);
            this.m_srcH = Tools.getCaculateSValues(this.m_h, this.m_ht,
                    this.m_kImage.height);
        }

        // Rotation codes 4 to 7 exchange the laid-out width and height and set m_bPartDraw, so 80
        // by 40 becomes 40 by 80 for anchoring.
        switch (this.m_rotate)
        {
        // these rotations swap width and height
        case 4:
        case 5:
        case 6:
        case 7:
            int t = this.width;
            this.width = this.height;
            this.height = t;
            
            this.m_bPartDraw = true;
            break;
        default:
            break;
        }

        // Offsets are resolved against the parent size and added in afterLayout.
        this.extraC = Tools.getCaculateSValues(this.offsetX, this.offsetXUnit,
                this.extraE);
        this.extraD = Tools.getCaculateSValues(this.offsetY, this.offsetYUnit,
                this.extraF);
    }

    @Override
    protected void refresh()
    {
        
    }

    @Override
    protected void release()
    {
    }
    
    public void showGray()
    {
        // Loads from the current indices, so the indices must already be set; the previous image
        // is released first.
        if(this.m_bGrayLoad)
            return;
        
        if(m_kImage != null)
            m_kImage.release();
        
        m_kImage = null;
        
        m_kImage = Tools.loadGrayImageFromBin(this.m_resBankIndex, this.m_ResIndex);
        // The filter setting is reapplied because each load returns a new image.
        m_kImage.setSmooth(this.m_bFilter);
        this.m_bGrayLoad = true;
    }
    
    public void showColor()
    {
        // Does nothing unless the gray variant is loaded; otherwise it swaps in the color image
        // with the same filter setting.
        if(!this.m_bGrayLoad)
            return;
        
        if(m_kImage != null)
            m_kImage.release();
        
        m_kImage = null;
        
        m_kImage = Tools.loadImageFromBin(this.m_resBankIndex, this.m_ResIndex);
        m_kImage.setSmooth(this.m_bFilter);
        this.m_bGrayLoad = false;
    }
}
