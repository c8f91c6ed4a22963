package com.dralatec.ui;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.HAlign;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.pub.SizeUnit;
import com.dralatec.pub.VAlign;
import com.dralatec.scroll.CustomScrollPane;
import com.dralatec.scroll.ScrollPaneRenderer;
import com.dralatec.ui.text.ColoredTextParser;
import com.dralatec.ui.text.TextImageHolder;
import com.dralatec.ui.text.WidgetListener;

import java.io.DataInputStream;
import java.io.IOException;

import st.Graphics;
import st.Tools;

/**
 * LabelWidget implements the text display widget.
 *
 * <p>It supports:</p>
 * <ul>
 *   <li>Single-line and multi-line text rendering</li>
 *   <li>Colored text segments (inline color markup)</li>
 *   <li>Bold and underline formatting flags</li>
 *   <li>Horizontal and vertical text anchoring independent of widget anchor</li>
 *   <li>Configurable line spacing and margins</li>
 *   <li>Background fill color with alpha</li>
 *   <li>Scrollable content with a scroll bar (for long text)</li>
 * </ul>
 *
 * <p>Color markup: text containing {@code \x<hex>} sequences has per-segment
 * coloring applied via a {@link ColoredTextParser}. The segments are stored as
 * parallel arrays (segStarts, segLengths, segColors).</p>
 *
 * @see Widget
 * @see ColoredTextParser
 */
public class LabelWidget extends Widget
  implements ScrollPaneRenderer, WidgetListener {

  /** The rendered text image (cached as a TextImageHolder) */
  private TextImageHolder textImage;

  /** Shared ColoredTextParser singleton for parsing inline color markup */
  private static ColoredTextParser colorParser = null;

  /** The background fill color (alpha in the top byte, 0 alpha = transparent) */
  private int backColor;

  /** Horizontal text anchor within the widget */
  private HAlign textAnchorH;

  /** Vertical text anchor within the widget */
  private VAlign textAnchorV;

  /** Line spacing value */
  private float lineSpacing;
  /** Left margin value */
  private float marginLeft;
  /** Top margin value */
  private float marginTop;
  /** Right margin value */
  private float marginRight;
  /** Bottom margin value */
  private float marginBottom;
  /** Per-segment start offsets */
  private int[] segStarts;
  /** Per-segment text lengths */
  private int[] segLengths;
  /** Per-segment color values */
  private int[] segColors;
  /** Unit type for line spacing */
  private SizeUnit lineSpacingUnit;
  /** Unit type for margins */
  private SizeUnit marginLeftUnit;
  private SizeUnit marginTopUnit;
  private SizeUnit marginRightUnit;
  private SizeUnit marginBottomUnit;
  /** Font size */
  private int fontSize;
  /** Default text color */
  private int fontColor;
  /** Text stroke/outline color */
  private int strokeColor;
  /** The text content after color markup stripping */
  private String text;
  /** The text with color markup rebuilt from the segments */
  private String plainText;
  /** Number of color segments */
  private int segCount;
  /** True if text wraps to multiple lines */
  private boolean multiLine;
  /** True if text should be rendered bold */
  private boolean bold;
  /** True if text should be underlined */
  private boolean underline;
  /** True if the text carries per-segment color info */
  public boolean useColorInfo;
  /** True when scrollable text content exceeds the widget height */
  private boolean showScroll;
  /** Binary resource bin number for the scroll bar image */
  private int scrollImageBin;
  /** Binary resource index for the scroll bar image */
  private int scrollImageIndex;
  /** Minimum scroll bar height */
  private float scrollBarMinHeight;
  /** Unit type for the minimum scroll bar height */
  private SizeUnit scrollBarMinHeightUnit;
  /** Opacity of the scroll indicator */
  private int scrollAlpha;
  /** X position of the scroll indicator area */
  private float scrollBarX;
  /** Y position of the scroll indicator area */
  private float scrollBarY;
  /** Width of the scroll indicator area */
  private float scrollBarW;
  /** Height of the scroll indicator area */
  private float scrollBarH;
  /** Unit types for scroll bar geometry values */
  private SizeUnit scrollBarXUnit;
  private SizeUnit scrollBarYUnit;
  private SizeUnit scrollBarWUnit;
  private SizeUnit scrollBarHUnit;
  /** Line spacing converted to pixel offset (computed during layout) */
  private int lineSpacingPixels;
  /** Scroll position in pixels */
  private int scrollPosition;
  /** Total text height in pixels */
  private int textHeight;
  /** Scroll knob height in pixels */
  private int scrollKnobHeight;
  /** Scroll bar vertical offset */
  private int scrollBarOffset;
  /** Computed absolute X for the scroll bar image */
  private int bgDrawX;
  /** Computed absolute Y for the scroll bar image */
  private int bgDrawY;
  /** Computed width for the scroll bar image */
  private int bgDrawWidth;
  /** Computed height for the scroll bar image */
  private int bgDrawHeight;
  /** Scroll bar minimum height in pixels */
  private int scrollBarMinHeightPx;
  /** Background image for the scroll indicator strip */
  private CachedImage bgImage;
  /** Scroll pane reference (non-null when text overflows) */
  private CustomScrollPane scrollPane;
  /** Copied scaleHeight from drawVerticalKnob */
  private int bgScaleHeight;
  /** Copied alpha from drawVerticalKnob */
  private int bgAlpha;
  /** Y offset used for text drawing (for scroll offset) */
  private int textOffsetY;
  /** Temporary matrix translation vector for coordinate conversion */
  private Vector3 batchTranslation;
  /** Saved Y offset from the batch transform */
  private int stageOffsetY;
  /** Saved listeners from scroll pane */
  private DelayedRemovalArray savedListeners;
  /** Saved capture listeners from scroll pane */
  private DelayedRemovalArray savedCaptureListeners;
  /** Flag tracking whether listeners are currently attached */
  private boolean listenersAttached;

  /**
   * Constructor. Initializes all unit types and default values.
   *
   * @param manager the UiManager
   * @param parent the parent widget
   */
  protected LabelWidget(UiManager manager, Widget parent) {
    super(manager, parent);
    this.batchTranslation = new Vector3();
    this.savedListeners = new DelayedRemovalArray(0);
    this.savedCaptureListeners = new DelayedRemovalArray(0);
    this.listenersAttached = true;
    this.backColor = 0;
    this.textAnchorH = HAlign.Left;
    this.textAnchorV = VAlign.Top;
    this.lineSpacingUnit = SizeUnit.Percent;
    this.marginLeftUnit = SizeUnit.Percent;
    this.marginTopUnit = SizeUnit.Percent;
    this.marginRightUnit = SizeUnit.Percent;
    this.marginBottomUnit = SizeUnit.Percent;
    this.fontSize = 18;
    this.fontColor = 0;
    this.strokeColor = 0;
    this.text = "";
    this.plainText = "";
    this.segCount = 0;
    this.multiLine = false;
    this.bold = false;
    this.underline = false;
    this.useColorInfo = false;
    this.showScroll = false;
    this.scrollImageBin = -1;
    this.scrollImageIndex = -1;
    this.scrollBarMinHeight = 5.0f;
    this.scrollBarMinHeightUnit = SizeUnit.Percent;
    this.scrollAlpha = 255;
    this.scrollBarXUnit = SizeUnit.Percent;
    this.scrollBarYUnit = SizeUnit.Percent;
    this.scrollBarWUnit = SizeUnit.Percent;
    this.scrollBarHUnit = SizeUnit.Percent;
    this.lineSpacingPixels = 0;
    this.scrollPosition = 0;
    this.textHeight = 0;
    this.scrollKnobHeight = 0;
    this.scrollBarOffset = 0;
    this.bgDrawX = 0;
    this.bgDrawY = 0;
    this.bgDrawWidth = 0;
    this.bgDrawHeight = 0;
    this.scrollBarMinHeightPx = 0;
    this.textImage = null;
    this.bgImage = null;
    this.scrollPane = null;
    this.bgScaleHeight = 0;
    this.bgAlpha = 255;
    this.textOffsetY = 0;
  }

  
	/**
	 * Builds the scroll pane only when the label is multi-line and its text image is taller than
	 * the widget. The first call creates the pane, puts a TouchHandler at listener index 0 so it
	 * sees events before the pane's own listeners, snapshots the listener lists and registers this
	 * widget with the container. Later calls reuse the pane and move it to the current frame.
	 */
	private void showScrollPane() {
		if (multiLine && showScroll) {
	        if (scrollPane == null) {
	            scrollPane = CustomScrollPane.create(posX, posY, width, height, GameApp.stage, this);
	            scrollPane.getListeners().insert(0, new TouchHandler(this));
	            saveListeners();
	            container.register(this);
	        } else {
	            scrollPane.setFrame(posX, posY, width, height);
	            // Puts back the saved listeners on a reused pane, in case onOpen cleared them
	            // earlier.
	            onClose();
	        }
	        scrollPane.setVisible(true);
	        scrollPane.setContentSize(textImage.image.width, textImage.image.height);
	        // Scrolls so the rectangle at y equal to the image height is in view, before the
	        // scroll flags are set below.
	        scrollPane.scrollTo(0, textImage.image.height, 1, 1);
	        updateScrollPane();
	    }
	}

	/**
	 * Lets the pane scroll vertically only while the text image is taller than the widget.
	 * Horizontal scrolling stays disabled in both cases, and overscroll is enabled only when
	 * vertical scrolling is.
	 */
	private void updateScrollPane() {
		if (scrollPane != null) {
	        if (textImage.image.height <= height) {
	            scrollPane.setOverscroll(false, false);
	            scrollPane.setScrollingDisabled(true, true);
	        } else {
	            scrollPane.setOverscroll(true, true);
	            scrollPane.setScrollingDisabled(true, false);
	        }
	    }
	}
	
	/**
	 * Called by TouchHandler on the first drag after a touch-down. It has no effect here.
	 */
	final void onDragEnd() {
	}

    /** @return a copy of this LabelWidget */
    @Override
    protected Widget createCopy() {
        final LabelWidget widget = new LabelWidget(this.container, this.parent);
        this.copyTo(widget);
        return widget;
    }

    /** Recalculates layout when scale changes. */
    @Override
    protected void onScale(final float sx, final float sy) {
        // Relayout runs only when the scale actually changes, so repeated calls with the same
        // factors do not rebuild anything.
        if (this.scaleX != sx || this.scaleY != sy) {
            this.scaleX = sx;
            this.scaleY = sy;
            this.layout();
            this.afterLayout();
            this.notifyChanged();
        }
    }

    /** Captures the text Y offset for scroll-aware text rendering. */
    @Override
    public void drawContent(final int offsetX, final int offsetY, final int alpha, final int scaledWidth, final int scaledHeight) {
        // The scroll pane supplies the vertical scroll offset here. setListener and the multi-line
        // branch of draw add it to the text's Y position.
        this.textOffsetY = offsetY;
    }

    /** Copies all label-specific fields to the target widget. */
    protected void copyTo(final LabelWidget widget) {
        super.copyPropertiesTo(widget);
        widget.backColor = this.backColor;
        widget.textAnchorH = this.textAnchorH;
        widget.textAnchorV = this.textAnchorV;
        widget.lineSpacing = this.lineSpacing;
        widget.lineSpacingUnit = this.lineSpacingUnit;
        widget.marginLeft = this.marginLeft;
        widget.marginTop = this.marginTop;
        widget.marginRight = this.marginRight;
        widget.marginBottom = this.marginBottom;
        widget.marginLeftUnit = this.marginLeftUnit;
        widget.marginTopUnit = this.marginTopUnit;
        widget.marginRightUnit = this.marginRightUnit;
        widget.marginBottomUnit = this.marginBottomUnit;
        widget.fontSize = this.fontSize;
        widget.fontColor = this.fontColor;
        widget.strokeColor = this.strokeColor;
        widget.text = this.text;
        widget.segCount = this.segCount;
        // The copy gets fresh segment arrays rather than shared ones. This needs the source arrays
        // to hold at least segCount entries; after a locked readFrom they are null with segCount
        // 0, and nothing is copied.
        widget.segStarts = new int[widget.segCount];
        widget.segLengths = new int[widget.segCount];
        widget.segColors = new int[widget.segCount];
        if (this.segStarts != null) {
            System.arraycopy(this.segStarts, 0, widget.segStarts, 0, widget.segCount);
            System.arraycopy(this.segLengths, 0, widget.segLengths, 0, widget.segCount);
            System.arraycopy(this.segColors, 0, widget.segColors, 0, widget.segCount);
        }
        widget.multiLine = this.multiLine;
        widget.bold = this.bold;
        widget.underline = this.underline;
        widget.useColorInfo = this.useColorInfo;
        widget.scrollImageBin = this.scrollImageBin;
        widget.scrollImageIndex = this.scrollImageIndex;
        widget.scrollBarMinHeight = this.scrollBarMinHeight;
        widget.scrollBarMinHeightUnit = this.scrollBarMinHeightUnit;
        widget.scrollAlpha = this.scrollAlpha;
        widget.scrollBarX = this.scrollBarX;
        widget.scrollBarY = this.scrollBarY;
        widget.scrollBarW = this.scrollBarW;
        widget.scrollBarH = this.scrollBarH;
        widget.scrollBarXUnit = this.scrollBarXUnit;
        widget.scrollBarYUnit = this.scrollBarYUnit;
        widget.scrollBarWUnit = this.scrollBarWUnit;
        widget.scrollBarHUnit = this.scrollBarHUnit;
        widget.lineSpacingPixels = this.lineSpacingPixels;
        widget.scrollPosition = this.scrollPosition;
        widget.textHeight = this.textHeight;
        widget.scrollKnobHeight = this.scrollKnobHeight;
        widget.scrollBarOffset = this.scrollBarOffset;
        widget.bgDrawX = this.bgDrawX;
        widget.bgDrawY = this.bgDrawY;
        widget.bgDrawWidth = this.bgDrawWidth;
        widget.bgDrawHeight = this.bgDrawHeight;
        widget.scrollBarMinHeightPx = this.scrollBarMinHeightPx;
    }

    /** Adds the text image (or a blank entry for empty text) to the render cache. */
    @Override
    protected void setListener(final PanelWidget context) {
        super.setListener(context);
        // Whitespace-only text puts a blank image in the cache instead of text, so the entry count
        // still advances by one.
        if (this.text.trim().length() <= 0) {
            this.container.cache.addRegion(UiManager.blankImage, 0, 0);
            Tools.cacheCount++;
            return;
        }
        // An invisible label is still cached, but at alpha 0, so cache positions stay stable.
        this.textImage.image.setAlpha(this.visible ? this.alpha : 0);
        final int drawWidth = (int)(this.textImage.image.width * this.scaleX);
        final int drawHeight = (int)(this.textImage.image.height * this.scaleY);
        if (this.multiLine) {
            int drawY = this.posY;
            // Vertical anchoring is applied only when the text is shorter than the widget. Taller
            // text starts at the top and scrolls, with textOffsetY added.
            if (this.textImage.image.height < this.height) {
                switch (this.textAnchorV) {
                    case Top: {
                        drawY = this.posY;
                        break;
                    }
                    case Middle: {
                        drawY = this.posY + (this.height - drawHeight) / 2;
                        break;
                    }
                    case Bottom: {
                        drawY = this.posY + this.height - drawHeight;
                        break;
                    }
                }
            }
            this.container.cache.addAlignedRegion(this.textImage.image, this.posX, drawY + this.textOffsetY, drawWidth, drawHeight, 20, 0);
            Tools.cacheCount++;
        }
        else {
            int drawX = this.posX;
            int drawY = this.posY;
            switch (this.textAnchorH) {
                case Left: {
                    drawX = this.posX;
                    break;
                }
                case Middle: {
                    // Centering uses the scaled width. For example, width 200 and drawWidth 120
                    // gives posX + 40.
                    drawX = this.posX + (this.width - drawWidth) / 2;
                    break;
                }
                case Right: {
                    drawX = this.posX + (this.width - drawWidth);
                    break;
                }
            }
            switch (this.textAnchorV) {
                case Top: {
                    drawY = this.posY;
                    break;
                }
                case Middle: {
                    drawY = this.posY + (this.height - drawHeight) / 2;
                    break;
                }
                case Bottom: {
                    drawY = this.posY + this.height - drawHeight;
                    break;
                }
            }
            this.container.cache.addAlignedRegion(this.textImage.image, drawX, drawY, drawWidth, drawHeight, 20, 0);
            Tools.cacheCount++;
        }
    }

    /**
     * Reads label-specific data from the binary stream.
     *
     * <p>Stream layout after header:</p>
     * <ol>
     *   <li>int: background RGB (low 24 bits), then byte: background alpha</li>
     *   <li>float: line spacing + byte: unit type for line spacing</li>
     *   <li>float: left margin + byte: unit type</li>
     *   <li>float: top margin + byte: unit type</li>
     *   <li>float: right margin + byte: unit type</li>
     *   <li>float: bottom margin + byte: unit type</li>
     *   <li>byte: horizontal text anchor, byte: vertical text anchor</li>
     *   <li>byte: font size</li>
     *   <li>int: font color</li>
     *   <li>int: stroke color</li>
     *   <li>byte: multi-line flag, byte: bold flag, byte: underline flag, byte: useColorInfo flag</li>
     *   <li>if useColorInfo: int segCount + per-segment ints (start, length, color)</li>
     *   <li>string: text content</li>
     *   <li>byte: scroll flag, byte: ignored</li>
     *   <li>(if multiLine) scroll bar image bin/index, float values with unit types
     *       for the minimum scroll bar height and the scroll bar geometry</li>
     * </ol>
     *
     * @param input the binary data stream
     * @throws IOException if an I/O error occurs
     */
    @Override
    protected void readFrom(final DataInputStream input) throws IOException {
        super.readFrom(input);
        // The stream stores the alpha as a separate byte. It is merged into the top byte, so
        // 0x00FF0000 followed by alpha 128 gives 0x80FF0000.
        this.backColor = (input.readInt() & 0xFFFFFF);
        this.backColor |= (input.readUnsignedByte() << 24);
        Tools.PrintColorValue("backColor", this.backColor);
        this.lineSpacing = input.readFloat();
        this.lineSpacingUnit = Tools.readValueType(input.readUnsignedByte());
        Tools.PrintValueTypeValue("\u884c\u95f4\u8ddd", this.lineSpacing, this.lineSpacingUnit);
        this.marginLeft = input.readFloat();
        this.marginLeftUnit = Tools.readValueType(input.readUnsignedByte());
        Tools.PrintValueTypeValue("MLeft", this.marginLeft, this.marginLeftUnit);
        this.marginTop = input.readFloat();
        this.marginTopUnit = Tools.readValueType(input.readUnsignedByte());
        Tools.PrintValueTypeValue("MTop", this.marginTop, this.marginTopUnit);
        this.marginRight = input.readFloat();
        this.marginRightUnit = Tools.readValueType(input.readUnsignedByte());
        Tools.PrintValueTypeValue("MRight", this.marginRight, this.marginRightUnit);
        this.marginBottom = input.readFloat();
        this.marginBottomUnit = Tools.readValueType(input.readUnsignedByte());
        Tools.PrintValueTypeValue("MButtom", this.marginBottom, this.marginBottomUnit);
        this.textAnchorH = Tools.readAnchorH(input.readUnsignedByte());
        this.textAnchorV = Tools.readAnchorV(input.readUnsignedByte());
        Tools.PrintAnchorH("textAnchorH", this.textAnchorH);
        Tools.PrintAnchorV("textAnchorV", this.textAnchorV);
        this.fontSize = input.readUnsignedByte();
        Tools.PrintIntValue("fontSize", this.fontSize);
        this.fontColor = input.readInt();
        Tools.PrintIntValue("fontColor", this.fontColor);
        this.strokeColor = input.readInt();
        Tools.PrintIntValue("strokeColor", this.strokeColor);
        this.multiLine = (input.readUnsignedByte() == 1);
        Tools.PrintObjectValue("bMultiLine", this.multiLine);
        this.bold = (input.readUnsignedByte() == 1);
        Tools.PrintObjectValue("bold", this.bold);
        this.underline = (input.readUnsignedByte() == 1);
        Tools.PrintObjectValue("underline", this.underline);
        this.useColorInfo = (input.readUnsignedByte() == 1);
        Tools.PrintObjectValue("useColorInfo", this.useColorInfo);
        if (this.useColorInfo) {
            // segCount comes straight from the stream and sizes the arrays, so a negative value
            // throws here.
            this.segCount = input.readInt();
            this.segStarts = new int[this.segCount];
            this.segLengths = new int[this.segCount];
            this.segColors = new int[this.segCount];
            for (int i = 0; i < this.segCount; ++i) {
                this.segStarts[i] = input.readInt();
                this.segLengths[i] = input.readInt();
                this.segColors[i] = input.readInt();
            }
        }
        else {
            // Without color info a single zeroed segment keeps the arrays non-null for
            // beforeLayout and copyTo.
            this.segCount = 1;
            this.segStarts = new int[1];
            this.segLengths = new int[1];
            this.segColors = new int[1];
        }
        this.text = Tools.readString(input);
        Tools.PrintObjectValue("text", this.text);
        // A locked label drops its text and segments, but the rest of the record is still read so
        // the stream stays aligned.
        if (this.locked) {
            this.text = "";
            this.segCount = 0;
            this.segStarts = null;
            this.segLengths = null;
            this.segColors = null;
        }
        this.showScroll = (input.readUnsignedByte() == 1);
        // This byte is read only to skip it.
        input.readUnsignedByte();
        if (this.multiLine) {
            // The bin byte is stored one lower than it is used. A stored -1 becomes bin 0.
            this.scrollImageBin = input.readByte() + 1;
            this.scrollImageIndex = input.readShort();
            Tools.PrintBinIndex("\u6587\u672c\u6eda\u52a8\u56fe\u7247", this.scrollImageBin, this.scrollImageIndex);
            this.scrollBarMinHeight = input.readFloat();
            this.scrollBarMinHeightUnit = Tools.readValueType(input.readUnsignedByte());
            Tools.PrintValueTypeValue("scrollBarMinHeight", this.scrollBarMinHeight, this.scrollBarMinHeightUnit);
            this.scrollBarX = input.readFloat();
            this.scrollBarXUnit = Tools.readValueType(input.readUnsignedByte());
            Tools.PrintValueTypeValue("scrollBarX", this.scrollBarX, this.scrollBarXUnit);
            this.scrollBarY = input.readFloat();
            this.scrollBarYUnit = Tools.readValueType(input.readUnsignedByte());
            Tools.PrintValueTypeValue("scrollBarY", this.scrollBarY, this.scrollBarYUnit);
            this.scrollBarW = input.readFloat();
            this.scrollBarWUnit = Tools.readValueType(input.readUnsignedByte());
            Tools.PrintValueTypeValue("scrollBarW", this.scrollBarW, this.scrollBarWUnit);
            this.scrollBarH = input.readFloat();
            this.scrollBarHUnit = Tools.readValueType(input.readUnsignedByte());
            Tools.PrintValueTypeValue("scrollBarH", this.scrollBarH, this.scrollBarHUnit);
        }
    }

    /**
     * Sets the text content of this label. Parses color markup if useColorInfo is true,
     * then triggers recalculation and repaint.
     *
     * @param newText the text to display (may contain \x color markup)
     */
    public void setText(final String newText) {
        // A literal backslash-n in the input becomes a real newline before comparing and parsing.
        final String processed = newText.replace("\\n", "\n");
        // Compares with plainText, the marked-up form rebuilt in beforeLayout, so setting the same
        // marked-up string again does not trigger a relayout.
        if (!this.plainText.equals(processed)) {
            this.text = processed;
            if (this.useColorInfo && this.text.trim().length() > 0) {
                if (LabelWidget.colorParser == null) {
                    LabelWidget.colorParser = new ColoredTextParser();
                }
                // The parser is shared across all labels. Its results are copied out right away,
                // before any other label can parse.
                LabelWidget.colorParser.parse(this.text, this.fontColor);
                this.text = LabelWidget.colorParser.plainText;
                this.segStarts = new int[LabelWidget.colorParser.partCount];
                System.arraycopy(LabelWidget.colorParser.partOffsets, 0, this.segStarts, 0, LabelWidget.colorParser.partCount);
                this.segColors = new int[LabelWidget.colorParser.partCount];
                System.arraycopy(LabelWidget.colorParser.partColors, 0, this.segColors, 0, LabelWidget.colorParser.partCount);
                this.segLengths = new int[LabelWidget.colorParser.partCount];
                System.arraycopy(LabelWidget.colorParser.partLengths, 0, this.segLengths, 0, LabelWidget.colorParser.partCount);
                this.segCount = LabelWidget.colorParser.partCount;
            }
            // Full relayout order: beforeLayout builds the image and scroll state, layout sizes
            // it, and afterLayout positions it.
            this.beforeLayout();
            this.layout();
            this.afterLayout();
            this.notifyChanged();
        }
    }

    /**
     * Draws the label widget.
     *
     * <p>Single-line mode renders the text image within the widget's bounding box.
     * Multi-line mode clips to the widget bounds while scrolling, draws the text with
     * the scroll offset, and draws the scroll bar image.</p>
     *
     * @param g the stage graphics
     */
    @Override
    protected void draw(final Graphics g) {
        if (!this.visible) {
            return;
        }
        // Clipping is saved here, and every exit path below must restore it, including the early
        // return for empty text.
        if (this.multiLine && this.showScroll) {
            g.save();
            g.clipRect(this.posX, this.posY, this.width, this.height);
        }
        // The background is filled only when its alpha byte is non-zero.
        if ((this.backColor >> 24 & 0xFF) > 0) {
            g.setColor(this.backColor, true);
            g.fillRect(this.posX, this.posY, this.width, this.height);
        }
        if (this.text.trim().length() <= 0) {
            if (this.multiLine && this.showScroll) {
                g.restore();
            }
            return;
        }
        this.textImage.image.setAlpha(this.alpha);
        final int drawWidth = (int)(this.textImage.image.width * this.scaleX);
        final int drawHeight = (int)(this.textImage.image.height * this.scaleY);
        if (!this.multiLine) {
            int drawX = this.posX;
            int drawY = this.posY;
            switch (this.textAnchorH) {
                case Left: {
                    drawX = this.posX;
                    break;
                }
                case Middle: {
                    drawX = this.posX + (this.width - drawWidth) / 2;
                    break;
                }
                case Right: {
                    drawX = this.posX + (this.width - drawWidth);
                    break;
                }
            }
            if (drawHeight < this.height) {
                switch (this.textAnchorV) {
                    case Top: {
                        drawY = this.posY;
                        break;
                    }
                    case Middle: {
                        drawY = this.posY + (this.height - drawHeight) / 2;
                        break;
                    }
                    case Bottom: {
                        drawY = this.posY + this.height - drawHeight;
                        break;
                    }
                }
            }
            if (this.textImage != null) {
                if (this.actor != null) {
                    // With centre anchor 3 the point passed is the image centre. It uses the
                    // unscaled half size, and the size is scaled further by the actor's scale when
                    // an actor exists.
                    Tools.drawTextImage(g, this.textImage.image, (drawX + this.textImage.image.width / 2), drawY + this.textImage.image.height / 2, (int)(drawWidth * this.actor.getScaleX()), (int)(drawHeight * this.actor.getScaleY()), 3, 0);
                }
                else {
                    Tools.drawTextImage(g, this.textImage.image, (drawX + this.textImage.image.width / 2), drawY + this.textImage.image.height / 2, drawWidth, drawHeight, 3, 0);
                }
            }
        }
        else {
            int drawX = this.posX;
            int drawY = this.posY;
            switch (this.textAnchorH) {
                case Left: {
                    drawX = this.posX;
                    break;
                }
                case Middle: {
                    drawX = this.posX + (this.width - drawWidth) / 2;
                    break;
                }
                case Right: {
                    drawX = this.posX + this.width - drawWidth;
                    break;
                }
            }
            if (this.textImage.image.height < this.height) {
                switch (this.textAnchorV) {
                    case Top: {
                        drawY = this.posY;
                        break;
                    }
                    case Middle: {
                        drawY = this.posY + (this.height - drawHeight) / 2;
                        break;
                    }
                    case Bottom: {
                        drawY = this.posY + this.height - drawHeight;
                        break;
                    }
                }
            }
            Tools.drawTextImage(g, this.textImage.image, drawX, drawY + this.textOffsetY, drawWidth, drawHeight, 20, 0);
            // The scroll strip is drawn only while the text overflows the widget. Its alpha is the
            // pane's knob alpha times the widget alpha, divided by 255.
            if (this.showScroll && this.bgImage != null && this.textImage.image.height > this.height) {
                this.bgImage.setAlpha(this.bgAlpha * this.alpha / 255);
                // stageOffsetY and bgScaleHeight come from drawVerticalKnob, which must run before
                // draw for these values to be current.
                g.drawImage(this.bgImage, this.bgDrawX, this.stageOffsetY, this.bgDrawWidth, this.bgScaleHeight, 20, 0);
            }
        }
        this.drawBackground(g);
        if (this.multiLine && this.showScroll) {
            g.restore();
        }
    }

    /** Labels do not process touch-down events. */
    @Override
    protected boolean onTouchDown(final int x, final int y) {
        return false;
    }

    /** Moves the widget. */
    @Override
    public void moveBy(final int dx, final int dy) {
        super.moveBy(dx, dy);
    }

    /** Releases all resources including text image, background image, and scroll pane listeners. */
    @Override
    protected void detach() {
        if (this.textImage != null) {
            this.textImage.release();
            this.textImage = null;
        }
        if (this.bgImage != null) {
            this.bgImage.release();
            this.bgImage = null;
        }
        if (this.scrollPane != null) {
            this.scrollPane.dispose();
            this.scrollPane = null;
        }
        // The saved listener arrays become null after detach. saveListeners or onClose called
        // afterwards would throw.
        this.savedListeners.clear();
        this.savedCaptureListeners.clear();
        this.savedListeners = null;
        this.savedCaptureListeners = null;
        this.segCount = 0;
        this.segStarts = null;
        this.segLengths = null;
        this.segColors = null;
        super.detach();
    }

    /** No-op: the pane background is not drawn by labels. */
    @Override
    public void drawBackground(final int viewportX, final int viewportY, final int areaX, final int areaY, final int areaHeight) {
    }

    /** Labels do not process touch-up events. */
    @Override
    protected boolean onTouchUp(final int x, final int y) {
        return false;
    }

    /**
     * Extends the parent's beforeLayout to load the scroll indicator background image,
     * build colored text parts (if useColorInfo is true), and render the text image
     * via {@code Tools.getTextImage}.
     */
    @Override
    protected void beforeLayout() {
        super.beforeLayout();
        // The scroll strip image is loaded only once, while bgImage is still null. The release
        // branch inside can never run.
        if (this.scrollImageBin != -1 && this.scrollImageIndex != -1 && this.bgImage == null) {
            if (this.bgImage != null) {
                this.bgImage.release();
                this.bgImage = null;
            }
            this.bgImage = Tools.loadImageFromBin(this.scrollImageBin, this.scrollImageIndex);
        }
        this.computeSize();
        this.computeLineSpacing();
        this.computePosition();
        this.computeExtra();
        if (this.useColorInfo && this.text.trim().length() > 0) {
            final StringBuilder sb = new StringBuilder();
            // Rebuilds the marked-up form: the first segment plain, then each later segment
            // prefixed by its hex color. This requires the segment lengths to sum to at most the
            // text length. A single segment gets its color appended after its text.
            sb.append(this.text.substring(0, this.segLengths[0]));
            int textOffset = 0 + this.segLengths[0];
            if (this.segCount > 1) {
                for (int i = 1; i < this.segCount; ++i) {
                    sb.append("\\x" + Integer.toHexString(this.segColors[i]));
                    sb.append(this.text.substring(textOffset, this.segLengths[i] + textOffset));
                    textOffset += this.segLengths[i];
                }
            }
            else {
                sb.append("\\x" + Integer.toHexString(this.segColors[0]));
            }
            this.plainText = sb.toString();
        }
        else {
            this.plainText = this.text;
        }
        if (this.textImage != null) {
            this.textImage.release();
        }
        this.textImage = null;
        // Scroll state is reset on every rebuild and set again only when the new image is taller
        // than the widget.
        this.showScroll = false;
        this.textOffsetY = 0;
        if (this.text.trim().length() > 0) {
            // Only multi-line text wraps to the widget width and uses the horizontal anchor.
            // Single-line text passes width 0 and is laid out left-aligned.
            this.textImage = Tools.getTextImage(this.text, this.multiLine ? this.width : 0, 0, this.fontSize, this.fontColor, this.strokeColor, this.bold, this.underline, this.useColorInfo, this.segCount, this.segStarts, this.segLengths, this.segColors, this.multiLine ? this.textAnchorH : HAlign.Left, this.multiLine, this.plainText);
            this.showScroll = (this.textImage != null && this.textImage.image.height > this.height);
            if (showScroll) {
            	showScrollPane();
            }
        }
        // The pane is kept alive but hidden once the text fits, so it can be reused later.
        if (!this.showScroll && scrollPane != null) {
        	scrollPane.setVisible(false);
        }
    }

    /** No-op: horizontal scroll bars are not used by labels. */
    @Override
    public void drawHorizontalBar(final int viewportX, final int viewportY, final int barHeight, final int barWidth, final int alpha) {
    }

    /** Labels do not process touch-drag events. */
	@Override
	protected boolean onTouchDragged(int x, int y) {
		return false;
	}

    /** Recomputes position and the scroll bar image position. */
    @Override
    protected void afterLayout() {
        this.computePosition();
        this.computeExtra();
        this.computeBgPosition();
    }

    /** No-op: horizontal knob rendering is not used by labels. */
    @Override
    public void drawHorizontalKnob(final int x, final int y, final int width, final int height, final int alpha) {
    }

    /** Computes size, line spacing, and scroll bar. */
    @Override
    protected void layout() {
        this.computeSize();
        this.computeLineSpacing();
        this.computeScrollBar();
    }

    /** No-op: vertical bar rendering is not used by labels. */
    @Override
    public void drawVerticalBar(final int viewportX, final int barWidth, final int viewportY, final int viewportHeight, final int alpha) {
    }

    /** Regenerates the text image from current text and formatting parameters. */
    @Override
    protected void refresh() {
        if (this.text.trim().length() > 0) {
            // The old image is dropped without release here, unlike beforeLayout, which releases
            // it first.
            this.textImage = null;
            this.textImage = Tools.getTextImage(this.text, this.multiLine ? this.width : 0, 0, this.fontSize, this.fontColor, this.strokeColor, this.bold, this.underline, this.useColorInfo, this.segCount, this.segStarts, this.segLengths, this.segColors, this.multiLine ? this.textAnchorH : HAlign.Left, this.multiLine, this.plainText);
        }
    }

    /**
     * Captures the scroll indicator strip parameters: current Y offset and
     * the scaled dimensions. The actual drawing is done in {@link #draw}.
     */
    @Override
    public void drawVerticalKnob(final int x, final int y, final int width, final int scaleHeight, final int alpha) {
        GameApp.graphics.batch.getTransformMatrix().getTranslation(this.batchTranslation);
        // Converts the knob's y into stage space by removing the batch's current Y translation.
        this.stageOffsetY = y - (int)this.batchTranslation.y;
        this.bgScaleHeight = scaleHeight;
        this.bgAlpha = alpha;
    }

    /** Releases the text image. */
    @Override
    protected void release() {
        this.textImage = null;
    }

    /**
     * Computes the widget's absolute screen position from parent offset and
     * the current position-related values. Handles unit conversion and anchor
     * adjustment (Left/Middle/Right, Top/Middle/Bottom).
     */
    protected void computePosition() {
        int parentX = 0;
        int parentY = 0;
        if (this.parent == null) {
            parentX = 0;
            parentY = 0;
        }
        else {
            parentX = this.parent.posX;
            parentY = this.parent.posY;
        }
        // Position is relative to the parent's origin plus the offset from computeSize, then moved
        // by the widget's own anchor. For example, anchor Middle with width 100 moves it 50 left.
        this.posX = Tools.getCaculateSValues(this.locationX, this.locationXUnit, this.extraE);
        this.posX += parentX + this.extraC;
        this.posY = Tools.getCaculateSValues(this.locationY, this.locationYUnit, this.extraF);
        this.posY += parentY + this.extraD;
        switch (this.anchorH) {
            case Left: {
                this.posX += 0;
                break;
            }
            case Middle:       this.posX -= this.width / 2; break;
            case Right:        this.posX -= this.width; break;
        }
        switch (this.anchorV) {
            case Top:          this.posY += 0; break;
            case Middle:       this.posY -= this.height / 2; break;
            case Bottom:       this.posY -= this.height; break;
        }
    }

    /** No-op in LabelWidget. */
    protected void computeExtra() {
    }

    /** Computes the scroll bar image position relative to the widget. */
    protected void computeBgPosition() {
        if (this.bgImage != null && this.text.length() > 0 && this.multiLine) {
            this.bgDrawX = this.posX + Tools.getCaculateSValues(this.scrollBarX, this.scrollBarXUnit, this.width);
            this.bgDrawY = this.posY + Tools.getCaculateSValues(this.scrollBarY, this.scrollBarYUnit, this.height);
        }
    }

    /**
     * Computes the widget's width, height, and offset from the size-unit values.
     *
     * <p>If the widget has no parent, the reference dimensions are computed against
     * the screen dimensions; otherwise they are the parent's dimensions.</p>
     */
    protected void computeSize() {
        if (this.parent == null) {
            // For a top-level label the reference size is the screen size. The width computed
            // below is therefore relative to the screen.
            this.extraE = ScreenMetrics.screenWidth;
            this.extraF = ScreenMetrics.screenHeight;
        }
        else {
            this.extraE = this.parent.width;
            this.extraF = this.parent.height;
        }
        this.width = Tools.getCaculateSValues(this.prefWidth, this.prefWidthUnit, this.extraE);
        this.height = Tools.getCaculateSValues(this.prefHeight, this.prefHeightUnit, this.extraF);
        this.extraC = Tools.getCaculateSValues(this.offsetX, this.offsetXUnit, this.extraE);
        this.extraD = Tools.getCaculateSValues(this.offsetY, this.offsetYUnit, this.extraF);
    }

    /** Computes line spacing in pixels from the line spacing value and unit. */
    protected void computeLineSpacing() {
        // Line spacing in percent is taken relative to the widget width, not its height.
        this.lineSpacingPixels = Tools.getCaculateSValues(this.lineSpacing, this.lineSpacingUnit, this.width);
    }

    /** Computes scroll bar geometry from the geometry values and units. */
    protected void computeScrollBar() {
        // Reads textImage, so this needs a non-null image whenever bgImage is loaded, the text is
        // non-empty and the label is multi-line.
        if (this.bgImage != null && this.text.length() > 0 && this.multiLine) {
            this.bgDrawWidth = Tools.getCaculateSValues(this.scrollBarW, this.scrollBarWUnit, this.width);
            this.bgDrawHeight = Tools.getCaculateSValues(this.scrollBarH, this.scrollBarHUnit, this.height);
            this.scrollBarMinHeightPx = Tools.getCaculateSValues(this.scrollBarMinHeight, this.scrollBarMinHeightUnit, this.height);
            this.textHeight = this.textImage.image.height;
            if (this.textHeight > this.height) {
                // The knob height is in proportion to the visible part. For example, bar 100,
                // widget 200 and text 800 gives 25.
                this.scrollKnobHeight = this.bgDrawHeight * this.height / this.textHeight;
                if (this.scrollKnobHeight < this.scrollBarMinHeightPx) {
                    this.scrollKnobHeight = this.scrollBarMinHeightPx;
                }
                // The bar offset moves against the scroll position in proportion to the text
                // height.
                this.scrollBarOffset = this.bgDrawHeight * -this.scrollPosition / this.textHeight;
            }
        }
    }
    
    /**
     * Snapshots the pane's listeners, including the TouchHandler, so onClose can re-attach them
     * after onOpen clears them.
     */
    public void saveListeners() {    	
        if (scrollPane != null) {
        	for (EventListener listener : scrollPane.getListeners()) {
        		savedListeners.add(listener);
        	}
        	for (EventListener listener : scrollPane.getCaptureListeners()) {
        		savedCaptureListeners.add(listener);
        	}
        }
    }

    @Override
    public void onOpen() {        
        if (scrollPane != null) {
        	// Clears the pane's listeners so it stops handling input until onClose puts the saved
        	// ones back.
        	scrollPane.clearListeners();
            listenersAttached = false;
        }
    }

    @Override
    public void onClose() { 
        if (scrollPane != null) {
            // Adds the saved listeners back without clearing the pane's current ones first, so
            // calling onClose twice without onOpen duplicates them.
            for (EventListener listener : (Iterable<EventListener>) savedListeners) {
                scrollPane.addListener(listener);
            }
            for (EventListener listener : (Iterable<EventListener>) savedCaptureListeners) {
                scrollPane.addCaptureListener(listener);
            }
            listenersAttached = true;
        }
    }
}
