/*
 * Shows a frame animation inside a parent widget, with its layout and playback configured from a
 * binary stream. readFrom fills the configuration and the repeat mode. beforeLayout loads the
 * sequence, layout sizes the element from the sequence or the parent, and afterLayout turns that
 * size into a screen position. draw renders the current frame clipped to the parent and then
 * advances it according to the repeat counters. detach stops playback and releases the sequence,
 * so this instance must reload it through beforeLayout before it can draw again.
 */
package com.dralatec.ui;

import com.dralatec.anim.FrameAnimator;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeReference;
import com.dralatec.pub.SizeUnit;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

public class AnimationElement extends Widget
{
    // Configurations
    private int m_resBankIndex = -1;
    private int m_ResIndex = -1;
    private int m_alpha = 0xff;
    private int m_rotate = 0;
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
     * Loaded by beforeLayout or loadSequence and cleared by detach; while null, draw does nothing
     * and layout skips every sizing step.
     */
    private FrameAnimator m_kSequence = null;

    /**
     * Ratio of the laid-out size to the sequence's offset size, computed in layout and passed to
     * the sequence as its draw scale.
     */
    private float m_scaleX2 = 1.0f;
    private float m_scaleY2 = 1.0f;

    /**
     * -1 advances the animation on every draw, 0 never advances it, and a positive value keeps
     * advancing while m_repeatLeft counts down.
     */
    private int m_repeat = 0;
    private int m_repeatLeft = 0;

    protected AnimationElement(UiManager screen, Widget parent)
    {
        super(screen, parent);
    }
    
    /**
     * Copies configuration and derived values but not m_kSequence, so a copy draws nothing until
     * its own beforeLayout loads a sequence.
     */
    private void copyInto(AnimationElement widget)
    {
        super.copyPropertiesTo(widget);
        widget.m_resBankIndex = m_resBankIndex;
        widget.m_ResIndex = m_ResIndex;
        widget.m_alpha = m_alpha;
        widget.m_rotate = m_rotate;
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
        widget.m_scaleX2 = m_scaleX2;
        widget.m_scaleY2 = m_scaleY2;
        widget.m_repeat = m_repeat;
        widget.m_repeatLeft = m_repeatLeft;
    }

    @Override
    protected Widget createCopy()
    {
        AnimationElement control =
            new AnimationElement(container, parent);
        copyInto(control);
        return control;
    }

    @Override
    protected void onScale(float x, float y)
    {
        // Re-lays out only when a sequence is loaded and the scale really changed; layout must run
        // before afterLayout because afterLayout reads the width and offsets that layout computes.
        if(m_kSequence != null && (scaleX != x || scaleY != y))
        {
            scaleX = x;
            scaleY = y;

            layout();
            afterLayout();
            notifyChanged();
        }
    }

    /**
     * 读操作，bin file
     */
    @Override
    protected void readFrom(DataInputStream in) throws IOException
    {
        super.readFrom(in);
        // Fields are read in a fixed order that the stream must follow: bank byte, resource short,
        // alpha, rotation, size reference, two zoom floats, then value/unit pairs for x, y, w and
        // h, and last the play flag.
        m_resBankIndex = in.readByte();
        m_ResIndex = in.readShort();
        Tools.PrintBinIndex("动画", m_resBankIndex, m_ResIndex);

        m_alpha = in.readUnsignedByte();
        Tools.PrintIntValue("alpha", m_alpha);
        m_rotate = in.readUnsignedByte();
        Tools.PrintIntValue("imageRotate", m_rotate);
        m_sizePref = Tools.readSizePref(in.readUnsignedByte());
        Tools.PrintObjectValue("sizePref", m_sizePref);

        // The two stored zoom floats are adjusted by Tools.readZoom against the design and current
        // screen sizes, and the first two entries of the result are kept.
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

        // Only a byte equal to 1 means play, which sets endless repetition (-1); any other value
        // sets 0, so the first frame is drawn but never advanced.
        int byte1 = in.readByte();
        boolean isPlay = byte1 == 1 ? true : false;
        Tools.PrintObjectValue("bPlay", isPlay);
        
        setRepeat(isPlay ? -1 : 0);
    }

    @Override
    protected void draw(Graphics g)
    {
        // Draws into a region clipped to the parent's rectangle, with save and restore keeping
        // that clip from leaking into later drawing.
        if (!visible || m_kSequence == null)
        {
            return;
        }

        g.save();
        g.clipRect(parent.posX, parent.posY,
                parent.width, parent.height);

        // Combines the element's own alpha with the inherited alpha in integer math; for example
        // m_alpha 255 and alpha 128 give 255*128/255 = 128.
        m_kSequence.draw(this.posX, this.posY, this.m_rotate, m_scaleX2, m_scaleY2, -1, this.m_alpha * this.alpha / 255);
        // The frame is advanced after it is drawn, so each draw shows the frame reached by the
        // previous call.
        if (m_repeat == -1)
        {
            m_kSequence.advance();
        }
        else if (m_repeat > 0 && m_repeatLeft > 0)
        {
            // With a positive count, m_repeatLeft drops by one on each draw that leaves the
            // sequence finished, and advancing stops once it reaches 0.
            m_kSequence.advance();
            if(m_kSequence.isFinished())
                m_repeatLeft--;
        }
        drawBackground(g);
        g.restore();
    }

    @Override
    protected boolean onTouchDown(int x, int y)
    {
        return false;
    }

    // /////////////////An Animator Things//////////////////////

    public void loadSequence(int resIndex)
    {
        // Only the resource index is passed to Tools.getSeq; the bank index is used only by
        // beforeLayout's check. Every new sequence starts at speed 5.
        m_kSequence = Tools.getSeq(resIndex);
        m_kSequence.setSpeed(5);
    }

    @Override
    protected void detach()
    {
        // Resetting the repeat first keeps m_repeatLeft at 0 after the sequence is released.
        setRepeat(0);
        if (m_kSequence != null)
        {
            m_kSequence.release();
            m_kSequence = null;
        }
        super.detach();
    }

    public void setSequenceParam(int speed)
    {
        if (m_kSequence == null)
            return;
        m_kSequence.setSpeed(speed);
    }

    @Override
    protected boolean onTouchUp(int x, int y)
    {
        return false;
    }

    @Override
    protected void beforeLayout()
    {
        // Loads only when both indices have been set; otherwise any sequence already held is kept.
        if(this.m_resBankIndex != -1 && this.m_ResIndex != -1)
        {
            this.loadSequence(this.m_ResIndex);
        }
    }

    public void setRepeat(int repeat)
    {
        m_repeat = repeat;
        // Restarts the countdown, so calling it again with the same positive value replays the
        // full count.
        m_repeatLeft = m_repeat;
    }

    @Override
    protected boolean onTouchDragged(int x, int y)
    {
        return false;
    }

    @Override
    protected void afterLayout()
    {
        // Position is the parent's origin plus the laid-out offset (extraC/extraD) plus the
        // location resolved against the parent size stored in extraE/extraF by layout.
        int off_x = this.parent.posX;
        int off_y = this.parent.posY;

        posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, extraE);
        posX = off_x + extraC + posX;

        posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, extraF);
        posY += off_y + extraD;

        // A Left anchor moves posX left by half the width and Right moves it right by half; no
        // vertical anchor changes posY.
        switch (this.anchorH)
        {
        case Left:
            posX -= this.width / 2;
            break;
        case Right:
            posX += this.width / 2;
            break;
        default:
            break;
        }

        switch (this.anchorV)
        {
        case Top:
            break;
        case Bottom:
            break;
        default:
            break;
        }
    }

    public void setSourceIndex(int resbankIndex, int resIndex)
    {
        this.m_resBankIndex = resbankIndex;
        this.m_ResIndex = resIndex;
        // Runs the same load, size and position chain as a normal layout pass, in the order each
        // step depends on.
        this.beforeLayout();
        this.layout();
        this.afterLayout();
    }

    /*
     * Computes size, source region and offsets from the parent's size.
     */
    @Override
    protected void layout()
    {
        // 将父容器的宽、高传递给extraE、extraF
        this.extraE = this.parent.width;
        // Parent dimensions are stored before the null check, so afterLayout still has them when
        // no sequence is loaded.
        this.extraF = this.parent.height;

        if (this.m_kSequence == null)
        {
            return;
        }
        int owd = this.m_kSequence.getOffsetX();
        int ohg = this.m_kSequence.getOffsetY();

        switch (this.m_sizePref)
        {
        case self:
            float zh = this.m_zoomH;
            float zv = this.m_zoomV;
            // In self mode the preferred size is resolved against the sequence's offset X/Y, then
            // multiplied by the zoom and the current widget scale; the int cast truncates.
            this.width = (int) (zh * Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, owd) * this.scaleX);
            this.height = (int) (Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, ohg) * zv * this.scaleY);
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
        // Uses the size before any rotation swap; for example width 200 over an offset X of 100
        // gives a draw scale of 2.0.
        m_scaleX2 = ((float) this.width) / this.m_kSequence.getOffsetX();
        m_scaleY2 = ((float) this.height) / this.m_kSequence.getOffsetY();

        if (this.m_kSequence != null)
        {
            this.m_srcX = Tools.getCaculateSValues(this.m_x, this.m_xt, owd);
            this.m_srcW = Tools.getCaculateSValues(this.m_w, this.m_wt, owd);
            this.m_srcY = Tools.getCaculateSValues(this.m_y, this.m_yt, ohg);
            this.m_srcH = Tools.getCaculateSValues(this.m_h, this.m_ht, ohg);
        }
        else
        {
            this.m_srcX = 0;
            this.m_srcY = 0;
            this.m_srcW = this.width;
            this.m_srcH = this.height;
        }

        // For rotation codes 4 to 7 the width and height are exchanged, so 80 by 40 becomes 40 by
        // 80, and afterLayout then positions the element with the exchanged width.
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
            break;
        default:
            break;
        }

        // Offsets are resolved against the parent size and added to the position in afterLayout.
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
    
    public boolean isFinished()
    {
        // Requires a loaded sequence; before beforeLayout or after detach m_kSequence is null.
        return this.m_kSequence.isFinished();
    }
    
    public void stopSequence()
    {
        // Also requires a loaded sequence. It resets the sequence but leaves the repeat counters
        // as they are.
        this.m_kSequence.reset();
    }
}
