/*
 * A text-entry widget that reads its style and text from a binary record, draws the text as cached
 * text images, and opens a text-input dialog when the user taps it. A blank field shows a hint
 * instead, and a password field shows one asterisk per character. beforeLayout, layout and
 * afterLayout resolve the size and position against the parent or the screen, then rebuild the
 * images. A multi-line field with a scroll image may also get a CustomScrollPane, which reports
 * its offset and knob back through the ScrollPaneRenderer callbacks. Text from the dialog arrives
 * in input(), is held as pending, and is applied on the next draw(), which then notifies the
 * container with GestureType.Input.
 */
package com.dralatec.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.GestureType;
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

import st.Config;
import st.Graphics;
import st.Tools;

/**
 * TextInputListener receives the dialog result in input() and canceled(). ScrollPaneRenderer
 * receives the scroll pane's drawing callbacks. WidgetListener receives onOpen and onClose, which
 * strip and restore the scroll pane's listeners.
 */
public class TextFieldWidget extends Widget implements Input.TextInputListener, ScrollPaneRenderer, WidgetListener {

	protected TextFieldWidget(UiManager container,Widget parent)
    {
		super(container,parent);
    }
    
    /**
     * One parser is shared by every instance. setText copies its plain text and part arrays out at
     * once, because the next parse by any field reuses the same parser object.
     */
    private static ColoredTextParser sharedColorParser=null;
    /**
     * Scroll-bar geometry, each value in the unit given by its matching *Type field. The x and y
     * values are resolved in updateScrollIcon and the width and height in computeScrollThumb,
     * against the widget's width and height.
     */
    private float scrollBarX,scrollBarY,scrollBarW,scrollBarH;
    /**
     * pressed is set by onTouchDown only when the touch lands inside the field. It is cleared in
     * onTouchDragged, which decides whether to open the input dialog.
     */
    private boolean pressed=false;
    private int pressTime=0;
    /**
     * ARGB colour with the alpha in the top byte, as assembled by readFrom. draw fills the
     * background only when that alpha is above zero.
     */
    private int backColor=0;
    private HAlign textAnchorH=HAlign.Left;
    private VAlign textAnchorV=VAlign.Top;
    private float lineSpacing,marginLeft,marginTop,marginRight,marginBottom;
    private SizeUnit lineSpacingType=SizeUnit.Percent,marginLeftType=SizeUnit.Percent,marginTopType=SizeUnit.Percent,marginRightType=SizeUnit.Percent,marginBottomType=SizeUnit.Percent;
    private int fontSize=18,fontColor=0,strokeColor=0;
    /**
     * text holds plain text without colour markup. richText is the marked-up string rebuilt by
     * beforeLayout, and setText compares incoming text against it to skip work when nothing
     * changed.
     */
    private String text="",hintText="",richText="";
    /**
     * Parallel arrays of colorCount colour runs, giving each run's start offset, length and colour
     * value. They are null when colorCount is 0, after detach or for a locked widget.
     */
    private int[] colorStarts,colorLengths,colorValues;
    private int colorCount=0;
    private boolean multiLine=false,bold=false,underline=false,useColorInfo=false,password=false;
    private boolean showScrollImage=false;
    private int scrollImageBinId=-1,scrollImageIndex=-1;
    private float scrollBarMinHeight=5f;
    private SizeUnit scrollBarMinHeightType=SizeUnit.Percent;
    private int alpha5=255;
    private SizeUnit scrollBarXType=SizeUnit.Percent,scrollBarYType=SizeUnit.Percent,scrollBarWType=SizeUnit.Percent,scrollBarHType=SizeUnit.Percent;
    /**
     * Derived in computeLineSpacing by resolving lineSpacing against the widget width.
     */
    private int wrapWidth=0;
    private int scrollOffset=0;
    /**
     * contentHeight is the text image height. thumbHeight and thumbOffset are proportional to the
     * visible part of that content and to the scroll offset, as computed in computeScrollThumb.
     */
    private int contentHeight=0,thumbHeight=0,thumbOffset=0;
    private int iconX=0,iconY=0,iconWidth=0,iconHeight=0,iconMinHeight=0;
    private TextImageHolder textImage=null;
    private CachedImage scrollIcon=null;
    private TextImageHolder hintImage=null;
    private boolean showHint=true;
    private CustomScrollPane scrollPane=null;
    /**
     * Filled by drawVerticalKnob and read by draw. pointerY is the knob's local y, iconAlpha holds
     * the knob height and is passed as the icon's draw height, and scrollIconAlpha holds the knob
     * colour value, used as the icon's alpha.
     */
    private int pointerY,iconAlpha=0,scrollIconAlpha=255;
    /**
     * Vertical shift for multi-line text, taken from drawContent's paraI and added to the text's y
     * in draw and setListener.
     */
    private int textOffsetY = 0;
    /**
     * Reused on every knob callback so that reading the batch translation allocates nothing.
     */
    private Vector3 tmpVector=new Vector3();    
    
    /**
     * Copies of the scroll pane's listeners taken at creation. onClose re-adds them after onOpen
     * has cleared the pane.
     */
    private DelayedRemovalArray<EventListener> savedListeners=new DelayedRemovalArray<EventListener>(0);
    private DelayedRemovalArray<EventListener> savedCaptureListeners=new DelayedRemovalArray<EventListener>(0);
    private boolean listenersAttached=true;
    /**
     * Set by input() and consumed by draw(), so dialog text is applied during a draw pass rather
     * than inside the callback.
     */
    private boolean pendingInput=false;
    private String pendingInputText="";    
    
    /**
     * Acts only for a multi-line field with a scroll image. The pane is created once.
     * TouchDragListener is inserted at index 0 so it sees events before the pane's own listeners,
     * and saveListeners runs after that insert so the saved set includes it. The content size is
     * refreshed on every call from textImage, so textImage must already be built; beforeLayout
     * calls this only after creating it.
     */
    private void ensureScrollPane() {
    	if(multiLine&&showScrollImage) {
    		if(scrollPane==null) {
    			scrollPane=CustomScrollPane.create(posX, posY, width, height, GameApp.stage, this);
    			scrollPane.getListeners().insert(0,new TouchDragListener(this));
    			saveListeners();
    			container.register(this);
    		}
    		scrollPane.setContentSize(textImage.image.width, textImage.image.height);
    		updateScrollPane();
    	}
    }
    
    /**
     * Horizontal scrolling is always disabled. Vertical scrolling and overscroll are turned on
     * only when the content is taller than the pane. For example, a 300-pixel image in a 200-pixel
     * pane scrolls, while a 150-pixel image in the same pane leaves both scroll directions off.
     */
    private void updateScrollPane() {
		if (scrollPane!=null) {
			if (textImage.image.height>scrollPane.getHeight()) {
				scrollPane.setOverscroll(false, true);
				scrollPane.setScrollingDisabled(true, false);
			} else {
				scrollPane.setOverscroll(false, false);
				scrollPane.setScrollingDisabled(true, true);
			}	
		}	
    }
    
    final void onAttach2() {
    }
    
    /**
     * There are three routes, and each passes this widget as the listener, so the result comes
     * back through input() or canceled(). When Config.UseAndroidInput is false, a password field
     * uses the platform's getTextInputForEng and any other field uses libGDX's dialog with an
     * empty title and the current text as the initial value. When it is true, the platform's
     * getTextInput is used.
     */
    private void openTextInput() {
        if (!Config.UseAndroidInput) {
        	if(password) {
        		GameApp.platform.getTextInputForEng(text, this);
        	} else {
                Input.TextInputListener listener = this;
                Gdx.input.getTextInput(listener, "", text);
        	}
        } else {
            GameApp.platform.getTextInput(text,this);
        }
    }
    
    /**
     * Builds a widget with the same container and parent, then copies the properties into it.
     */
    @Override
    protected Widget createCopy() {
    	TextFieldWidget widget=new TextFieldWidget(container,parent);
    	copyTo(widget);
    	return widget;
    }
    
    /**
     * Acts only when the scale actually changes. It recomputes size and position but does not
     * rebuild the text images, because draw and setListener scale the existing images by scaleX
     * and scaleY.
     */
    @Override
    protected void onScale(float scaleX, float scaleY)
    {
        if ((this.scaleX!=scaleX)||(this.scaleY!=scaleY))
        {
            this.scaleX=scaleX;
            this.scaleY=scaleY;
            layout();
            afterLayout();
            notifyChanged();
        }
    }	  
    
    @Override
    public void drawContent(int typeI, int paraI, int paraJ, int paraK, int paraL) {
    	// Only paraI is kept. It becomes the vertical text offset that draw and setListener apply
    	// to multi-line text.
    	textOffsetY = paraI;
    }

	/**
	 * Copies style, text, colour runs and scroll geometry. Runtime objects such as the text
	 * images, the scroll icon, the scroll pane and richText are not copied, so the copy starts
	 * without them.
	 */
	protected void copyTo(TextFieldWidget widget) {
		super.copyPropertiesTo(widget);
    	
    	widget.backColor=backColor;
    	widget.textAnchorH=textAnchorH;
    	widget.textAnchorV=textAnchorV;
    	
    	widget.lineSpacing=lineSpacing;
    	widget.lineSpacingType=lineSpacingType;
    	widget.marginLeft=marginLeft;
    	widget.marginTop=marginTop;
    	widget.marginRight=marginRight;
    	widget.marginBottom=marginBottom;
    	widget.marginLeftType=marginLeftType;
    	widget.marginTopType=marginTopType;
    	widget.marginRightType=marginRightType;
    	widget.marginBottomType=marginBottomType;
    	widget.fontSize=fontSize;
    	widget.fontColor=fontColor;
    	widget.strokeColor=strokeColor;
    	widget.text=text;
    	widget.hintText=hintText;
    	widget.password=password;
    	
    	// Fresh arrays are always allocated so the two widgets never share run arrays. The copy is
    	// skipped when the count is 0, because the source arrays may then be null.
    	widget.colorCount=colorCount;
    	widget.colorStarts=new int[widget.colorCount];
    	widget.colorLengths=new int[widget.colorCount];
    	widget.colorValues=new int[widget.colorCount];
    	if(widget.colorCount>0) {
    		System.arraycopy(colorStarts, 0, widget.colorStarts, 0, widget.colorCount);
    		System.arraycopy(colorLengths, 0, widget.colorLengths, 0, widget.colorCount);
    		System.arraycopy(colorValues, 0, widget.colorValues, 0, widget.colorCount);
    	}
    	
    	widget.multiLine=multiLine;
    	widget.bold=bold;
    	widget.underline=underline;
    	widget.useColorInfo=useColorInfo;
    	widget.scrollImageBinId=scrollImageBinId;
    	widget.scrollImageIndex=scrollImageIndex;
    	widget.scrollBarMinHeight=scrollBarMinHeight;
    	widget.scrollBarMinHeightType=scrollBarMinHeightType;
    	widget.alpha5=alpha5;
    	widget.scrollBarX=scrollBarX;
    	widget.scrollBarY=scrollBarY;
    	widget.scrollBarW=scrollBarW;
    	widget.scrollBarH=scrollBarH;
    	widget.scrollBarXType=scrollBarXType;
    	widget.scrollBarYType=scrollBarYType;
    	widget.scrollBarWType=scrollBarWType;
    	widget.scrollBarHType=scrollBarHType;
    	widget.wrapWidth=wrapWidth;
    	widget.scrollOffset=scrollOffset;
    	widget.contentHeight=contentHeight;
    	widget.thumbHeight=thumbHeight;
    	widget.thumbOffset=thumbOffset;
    	widget.iconX=iconX;
    	widget.iconY=iconY;
    	widget.iconWidth=iconWidth;
    	widget.iconHeight=iconHeight;
    	widget.iconMinHeight=iconMinHeight;
	}
	
	/**
	 * After the base call, pushes the text image into container.cache as an aligned region and
	 * increments Tools.cacheCount for each region added. A hidden widget's region is still added,
	 * but with alpha 0. Nothing is cached when the text is blank.
	 */
	@Override
	protected void setListener(PanelWidget listener)
	{
		super.setListener(listener);
		if(text.trim().length()>0)
        {
			textImage.image.setAlpha(visible?alpha:0);
			int imgWidth=(int)(textImage.image.width*scaleX);
			int imgHeight=(int)(textImage.image.height*scaleY);
            // Multi-line text stays at posX and is shifted by textOffsetY. It is anchored
            // vertically only when the unscaled image is shorter than the field; otherwise it
            // starts at posY.
            if(multiLine)
            {
            	int py=posY;
            	if(textImage.image.height<height)
	            	switch(textAnchorV)
	            	{
	            		case Top:py=posY;break;
	            		case Middle:py=posY+(height-imgHeight)/2;break;
	            		case Bottom:py=posY+height-imgHeight;break;
	            	}
            	container.cache.addAlignedRegion(textImage.image, posX,py+textOffsetY, imgWidth, imgHeight, 20, 0);
            	Tools.cacheCount++;
            }
            else
            {
            	int px=posX;
            	int py=posY;
            	// Single-line text is anchored on both axes. For example, with height 100,
            	// imgHeight 40 and Middle, py is posY+30; with Bottom, it is posY+60.
            	switch(textAnchorH)
            	{
            		case Left:px=posX;break;
            		case Middle:px=posX+(width-imgWidth)/2;break;
            		case Right:px=posX+(width-imgWidth);break;
            	}
            	switch(textAnchorV)
            	{
            		case Top:py=posY;break;
            		case Middle:py=posY+(height-imgHeight)/2;break;
            		case Bottom:py=posY+height-imgHeight;break;
            	}
            	
            	if(textImage!=null)
            	{
            		container.cache.addAlignedRegion(textImage.image, px, py, imgWidth, imgHeight, 20, 0);
            		Tools.cacheCount++;
            	}
            }
        }
	}

	/**
	 * Fields are read in a fixed order that must match the record layout byte for byte. Each float
	 * value is followed by a one-byte unit that Tools.readValueType maps to a SizeUnit.
	 */
	@Override
	protected void readFrom(DataInputStream dataInputStream) throws IOException {
		super.readFrom(dataInputStream);
		// The colour comes from the low 24 bits of an int, with the next unsigned byte placed in
		// the top 8 bits as alpha. For example, an int of 0x12FF8800 followed by the byte 0x80
		// gives 0x80FF8800.
		backColor=dataInputStream.readInt()&0x00ffffff;
		backColor=(dataInputStream.readUnsignedByte()<<24)|backColor;
		Tools.PrintColorValue("backColor", backColor);
		
		lineSpacing=dataInputStream.readFloat();
        int tmpType = dataInputStream.readUnsignedByte();
        lineSpacingType=Tools.readValueType(tmpType);
        Tools.PrintValueTypeValue("行间距", lineSpacing, lineSpacingType);
		marginLeft=dataInputStream.readFloat();
        tmpType = dataInputStream.readUnsignedByte();
        marginLeftType=Tools.readValueType(tmpType);
        Tools.PrintValueTypeValue("MLeft", marginLeft, marginLeftType);
		marginTop=dataInputStream.readFloat();
        tmpType = dataInputStream.readUnsignedByte();
        marginTopType=Tools.readValueType(tmpType);
        Tools.PrintValueTypeValue("MTop", marginTop, marginTopType);
		marginRight=dataInputStream.readFloat();
        tmpType = dataInputStream.readUnsignedByte();
        marginRightType=Tools.readValueType(tmpType);
        Tools.PrintValueTypeValue("MRight", marginRight, marginRightType);
		marginBottom=dataInputStream.readFloat();
        tmpType = dataInputStream.readUnsignedByte();
        marginBottomType=Tools.readValueType(tmpType);
        Tools.PrintValueTypeValue("MButtom", marginBottom, marginBottomType);
		
		textAnchorH=Tools.readAnchorH(dataInputStream.readUnsignedByte());
		textAnchorV=Tools.readAnchorV(dataInputStream.readUnsignedByte());
		Tools.PrintAnchorH("textAnchorH", textAnchorH);
		Tools.PrintAnchorV("textAnchorV", textAnchorV);
		fontSize=dataInputStream.readUnsignedByte();
		Tools.PrintIntValue("fontSize", fontSize);
		fontColor=dataInputStream.readInt();
		Tools.PrintIntValue("fontColor", fontColor);
		strokeColor=dataInputStream.readInt();
		Tools.PrintIntValue("strokeColor", strokeColor);
		multiLine=dataInputStream.readUnsignedByte()==1;
		Tools.PrintObjectValue("bMultiLine", multiLine);
		bold=dataInputStream.readUnsignedByte()==1;
		Tools.PrintObjectValue("bold", bold);
		underline=dataInputStream.readUnsignedByte()==1;
		Tools.PrintObjectValue("underline", underline);
		useColorInfo=dataInputStream.readUnsignedByte()==1;
		Tools.PrintObjectValue("useColorInfo", useColorInfo);
		// With colour info, a count is read followed by that many start, length and colour
		// triples. Without it, one zeroed run is allocated and colorCount is 1.
		if(useColorInfo)
		{
			colorCount=dataInputStream.readInt();
			colorStarts=new int[colorCount];
            colorLengths=new int[colorCount];
            colorValues=new int[colorCount];
			for(int e=0;e<colorCount;e++)
			{
                colorStarts[e]=dataInputStream.readInt();
			    colorLengths[e]=dataInputStream.readInt();
                colorValues[e]=dataInputStream.readInt();
			}
		} else {
        	colorCount=1;
        	colorStarts=new int[1];
        	colorLengths=new int[1];
        	colorValues=new int[1];
		}
		text=Tools.readString(dataInputStream);
		Tools.PrintObjectValue("text", text);
		hintText=Tools.readString(dataInputStream);
		Gdx.app.error("DCINput", hintText);
	    // A locked widget discards the loaded text and colour runs. It keeps colorCount 0 with
	    // null arrays, which copyTo and beforeLayout's blank-text checks allow for.
	    if(locked) {
	    	text="";
	    	colorCount=0;
	    	colorStarts=null;
	    	colorLengths=null;
	    	colorValues=null;
	    }
		showScrollImage=dataInputStream.readUnsignedByte()==1;
		// this byte is read and ignored
		dataInputStream.readUnsignedByte();
			// The scroll-bar block exists in the record only when the multi-line byte was 1. The
			// bin id is stored as a signed byte offset by one.
			if(multiLine)
			{
				scrollImageBinId=dataInputStream.readByte()+1;
				scrollImageIndex=dataInputStream.readShort();
				Tools.PrintBinIndex("文本滚动图片", scrollImageBinId, scrollImageIndex);
				scrollBarMinHeight=dataInputStream.readFloat();
				int typeVal=dataInputStream.readUnsignedByte();
				scrollBarMinHeightType = Tools.readValueType(typeVal);
				
				Tools.PrintValueTypeValue("scrollBarMinHeight",scrollBarMinHeight, scrollBarMinHeightType);
				scrollBarX=dataInputStream.readFloat();
				
				typeVal = dataInputStream.readUnsignedByte();
				scrollBarXType=Tools.readValueType(typeVal);
				Tools.PrintValueTypeValue("scrollBarX",scrollBarX, scrollBarXType);
				scrollBarY=dataInputStream.readFloat();
				typeVal = dataInputStream.readUnsignedByte();
				scrollBarYType=Tools.readValueType(typeVal);
				Tools.PrintValueTypeValue("scrollBarY",scrollBarY, scrollBarYType);
				scrollBarW=dataInputStream.readFloat();
				
				typeVal=dataInputStream.readUnsignedByte();
				scrollBarWType=Tools.readValueType(typeVal);
				Tools.PrintValueTypeValue("scrollBarW",scrollBarW, scrollBarWType);
				
				scrollBarH=dataInputStream.readFloat();
				typeVal = dataInputStream.readUnsignedByte();
				scrollBarHType=Tools.readValueType(typeVal);
				Tools.PrintValueTypeValue("scrollBarH",scrollBarH, scrollBarHType);
			}

	    // color info, multi-line and the scroll image are switched off; only non-password fields wrap
	    this.useColorInfo=false;
	    multiLine=false;
	    showScrollImage=false;
    	// The password flag is the last value in the record and is read after the overrides above.
    	password=dataInputStream.readUnsignedByte()==1;
    	if(!password)
    		multiLine=true;
	}
	
	public void  setText(String text)
	{
		// Delegates with onAction set to true.
		setText(text,true);
	}
	
	/**
	 * Trims the input; a null argument throws a NullPointerException. Nothing happens when the
	 * trimmed value equals richText, the last string beforeLayout built, which includes colour
	 * codes when colour info is on.
	 */
	public void setText(String text,boolean onAction){
		String val=text.trim();
		if(!richText.equals(val))
		{
			this.text=val;
			// With colour info on, the markup is parsed using fontColor as the default colour. The
			// stored text becomes the parser's plain text, and new run arrays of partCount length
			// replace the old ones.
			if(useColorInfo&&this.text.trim().length()>0)
			{
				if(sharedColorParser==null)
					sharedColorParser = new ColoredTextParser();
				sharedColorParser.parse(this.text, fontColor);
				this.text=sharedColorParser.plainText;
				colorStarts = new int[sharedColorParser.partCount];
				System.arraycopy(sharedColorParser.partOffsets, 0, colorStarts, 0, sharedColorParser.partCount);
				colorValues = new int[sharedColorParser.partCount];
				System.arraycopy(sharedColorParser.partColors, 0, colorValues, 0, sharedColorParser.partCount);
				colorLengths= new int[sharedColorParser.partCount];
				System.arraycopy(sharedColorParser.partLengths, 0, colorLengths, 0, sharedColorParser.partCount);
				colorCount=sharedColorParser.partCount;
			}
			
			// A full relayout, in which beforeLayout rebuilds richText and the text and hint
			// images before the size, position and scroll data are recomputed.
			beforeLayout();
			layout();
			afterLayout();
			notifyChanged();
		}
		
	}
	
	@Override
	protected void draw(Graphics graphics)
    {
        if(visible)
        {
        	// Tests the alpha byte of backColor. A fully transparent background skips the fill.
        	if((backColor>>24&0x000000ff)>0)
        	{
        		graphics.setColor(backColor, true);
        		graphics.fillRect(posX, posY, width, height);
        	}
        	// Dialog text is applied here. In that frame the else-if chain skips drawing the text,
        	// and the new image is drawn from the next frame on.
        	if(pendingInput) {
        		pendingInput=false;
        		setText(pendingInputText);
                container.notifyWidgetAction(this,GestureType.Input);
        	}
            else if(text.trim().length()<=0)
            {
            	if(hintImage==null||!showHint)
            		return;
            	if(hintImage!=null)
            	{
            	if(hintImage==null||hintImage.image==null)
            		return;
            	int imgWidth=(int)(hintImage.image.width*scaleX);
    			int imgHeight=(int)(hintImage.image.height*scaleY);
            	int px=posX;
            	int py=posY;
            	switch(textAnchorH)
            	{
            		case Left:px=posX;break;
            		case Middle:px=posX+(width-imgWidth)/2;break;
            		case Right:px=posX+(width-imgWidth);break;
            	}
            	if(imgHeight<height)
	            	switch(textAnchorV)
	            	{
	            		case Top:py=posY;break;
	            		case Middle:py=posY+(height-imgHeight)/2;break;
	            		case Bottom:py=posY+height-imgHeight;break;
	            	}
            	if(hintImage!=null)
            	{
            		Tools.drawTextImage(graphics, hintImage.image, px, py, imgWidth, imgHeight, 20, 0);
            	}
            	}
            }
            else
            {
            	// The widget alpha is copied onto the text image every frame, so changes to the
            	// alpha show on the next draw.
            	textImage.image.setAlpha(alpha);
                int imgWidth=(int)(textImage.image.width*scaleX);
    			int imgHeight=(int)(textImage.image.height*scaleY);
                if(multiLine)
                {
                	int py=posY;
                	if(textImage.image.height<height)
                    	switch(textAnchorV)
                    	{
                    		case Top:py=posY;break;
                    		case Middle:py=posY+(height-imgHeight)/2;break;
                    		case Bottom:py=posY+height-imgHeight;break;
                    	}
                    Tools.drawTextImage(graphics, textImage.image, posX, py+textOffsetY, imgWidth, imgHeight, 20, 0);
                    // The scroll icon is drawn only while the text is taller than the field, at
                    // the knob position recorded by drawVerticalKnob. Its alpha combines the knob
                    // value with the widget alpha: 128 with alpha 255 gives 128, and 128 with
                    // alpha 128 gives 64.
                    if(showScrollImage&&scrollIcon!=null)
                    {
                    	if(textImage.image.height>height)
                    	{
                    	scrollIcon.setAlpha(scrollIconAlpha*alpha/255);
                    	graphics.drawImage(scrollIcon, iconX, pointerY, iconWidth, iconAlpha, 20, 0);
                    	}
                    }
                }
                else
                {
                	
                	int px=posX;
                	int py=posY;
                	switch(textAnchorH)
                	{
                		case Left:px=posX;break;
                		case Middle:px=posX+(width-imgWidth)/2;break;
                		case Right:px=posX+(width-imgWidth);break;
                	}
                	if(imgHeight<height)
	                	switch(textAnchorV)
	                	{
	                		case Top:py=posY;break;
	                		case Middle:py=posY+(height-imgHeight)/2;break;
	                		case Bottom:py=posY+height-imgHeight;break;
	                	}
                	
                	if(textImage!=null)
                	{
                		Tools.drawTextImage(graphics, textImage.image, px, py, imgWidth, imgHeight, 20, 0);
                	}
                }
               // Reached only when the text is not blank. The hint path and the pending-input
               // frame do not call it.
               drawBackground(graphics);
            }
        }
    }
	
    /**
     * Starts a press only when the widget is visible and no press is active. The touch is claimed
     * only if it lands inside the bounds, and pressTime is reset.
     */
    @Override
    protected boolean onTouchDown(int screenX, int screenY) {
        if(isVisible() && !pressed) {
            pressed=contains(screenX,screenY);
            pressTime=0;
            return pressed;
        }
        return false;
    }    
    
	@Override
	public void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
	}
	
	/**
	 * Releases the text image and scroll icon, disposes the scroll pane, and drops the saved
	 * listeners and colour runs. The saved lists become null, but onOpen and onClose check the now
	 * null scroll pane first.
	 */
	@Override
	protected void detach() {
		 if(textImage!=null) {
			 textImage.release();
			 textImage=null;
		 }
	        if(scrollIcon!=null) {
	        	scrollIcon.release();
	        	scrollIcon=null;
	        }
	        if(scrollPane!=null) {
	        	scrollPane.dispose();
	        	scrollPane=null;
	        }
	        savedListeners.clear();
	        savedCaptureListeners.clear();
	        savedListeners=null;
	        savedCaptureListeners=null;
	        colorCount=0;
	        colorStarts=null;
	        colorLengths=null;
	        colorValues=null;
		super.detach();
	}
    
	@Override
	public void drawBackground(int typeI, int paraI, int paraJ, int paraK, int paraL) {
	}
    
	/**
	 * Claims the release whenever a press is active. pressed is not cleared here; onTouchDragged
	 * clears it.
	 */
	@Override
	protected boolean onTouchUp(int screenX, int screenY) {
        if(screenX >= posX && screenX < posX + width && screenY >= posY && screenY < posY + height)
        {
        }
        return pressed;
	}

	/**
	 * Loads the scroll icon once, computes the size, spacing and position, rebuilds richText, then
	 * replaces the text and hint images.
	 */
	@Override
	protected void beforeLayout() {
		super.beforeLayout();
	    if(scrollImageBinId!=-1&&scrollImageIndex!=-1&&scrollIcon==null) {
	    	scrollIcon=Tools.loadImageFromBin(scrollImageBinId, scrollImageIndex);
	    }
		computeSize();
		computeLineSpacing();
		layoutPosition();
		afterLayout2();
		// richText takes the first run's text as is, then for each later run "\x", the run's
		// colour in hex and its text. For example, text "abcdef" with lengths [2,4] and a second
		// colour of 0xff0000 gives "ab\xff0000cdef". The first run length must not exceed the text
		// length, or substring throws.
		if(useColorInfo&&this.text.trim().length()>0)
        {
			StringBuilder builder=new StringBuilder();
			builder.append(text.substring(0, colorLengths[0]));
			int tmpCount=colorLengths[0]+0;
			if(colorCount>1)
				for(int i = 1;i<colorCount;i++)
				{
					builder.append("\\x"+Integer.toHexString(colorValues[i]));
					builder.append(text.substring(tmpCount, tmpCount+colorLengths[i]));
					tmpCount+=colorLengths[i];
				}
			else
			{
				builder.append("\\x"+Integer.toHexString(colorValues[0]));
			}
			richText=builder.toString();
        } else {
        	richText=text;
        }
		
		// The previous images are released before new ones are built so each build replaces the
		// last.
		if(textImage!=null)
        	textImage.release();
		
		if(hintImage!=null)
        	hintImage.release();
		textImage=null;
		if(this.text.trim().length()>0) {
			// A password field renders one '*' per character, with no wrap, stroke, bold,
			// underline or colour runs. For example, "abc" becomes "***".
			if(password) {
				String txtImg="";
				for(int i=0;i<text.length();i++){
					txtImg+="*";
				}
				textImage=Tools.getTextImage(txtImg, 0,0, fontSize, fontColor, 0, false, false, false, 0, null, null, null, HAlign.Left, false,txtImg);
			    Gdx.app.log("DCINput", "create pwd:"+(textImage!=null));
			} else {
				// Multi-line text wraps at the widget width and follows the text anchor.
				// Single-line text passes width 0 and Left.
				textImage=Tools.getTextImage(text, multiLine?width:0,0, fontSize, fontColor, strokeColor, bold, underline, useColorInfo,colorCount, colorStarts, colorLengths, colorValues, multiLine?textAnchorH:HAlign.Left, multiLine,richText);
			    Gdx.app.log("DCINput", "create textiamge:"+(textImage!=null));
			}
		    // Runs only after the image exists, since the pane's content size is read from it.
		    ensureScrollPane();
		}
		if(hintText.trim().length()>0)
			hintImage=Tools.getTextImage(hintText, multiLine?width:0,0, fontSize, fontColor, strokeColor, bold, underline, useColorInfo,colorCount, colorStarts, colorLengths, colorValues, multiLine?textAnchorH:HAlign.Left, multiLine,hintText);
	}

	@Override
	public void drawHorizontalBar(int x, int y, int width, int height,int color) {
	}

	@Override
	protected boolean onTouchDragged(int screenX,int screenY)
	{
		boolean retVal=false;
        if(pressed)
        {
            pressed=false;
            // Text entry opens on the release of a press that is still inside the field
            // with pressTime under 60. The press is cleared either way.
            if(contains(screenX,screenY)&&pressTime<60)
            {
            	openTextInput();
            }
            // Returning true consumes the event whenever a press was active, whether or not the
            // dialog opened.
            retVal=true;
        }
        return retVal;		
	}

	@Override
	public void canceled() {
	}

	@Override
	protected void afterLayout() {
		// layoutPosition must run first because updateScrollIcon builds the icon position from
		// posX and posY.
		layoutPosition();
		afterLayout2();
		updateScrollIcon();
	}

	@Override
	public void drawHorizontalKnob(int x, int y, int width, int height,
			int color) {
	}

	@Override
	protected void layout() {
		// computeSize runs first because the spacing and scroll thumb are both resolved against
		// the width and height it sets.
		computeSize();
		computeLineSpacing();
		computeScrollThumb();
	}

	/**
	 * Does nothing. draw paints the scroll icon itself from the knob data recorded in
	 * drawVerticalKnob.
	 */
	@Override
	public void drawVerticalBar(int clipX, int clipY, int clipW, int clipH, int iconAlpha) {
	}
	
    /**
     * Rebuilds the text and hint images from the current text and style, without recomputing
     * layout or richText. For the hint, the inner image is released before the holder.
     */
    @Override
    protected void refresh()
    {
        if(this.text.trim().length()>0) {
            textImage=null;
            if(password) {
                String txtImg="";
                for(int i=0;i<text.length();i++){
                    txtImg+="*";
                }
                textImage=Tools.getTextImage(txtImg, 0,0, fontSize, fontColor, 0, false, false, false, 0, null, null, null, HAlign.Left, false,txtImg);
            } else {
                textImage=Tools.getTextImage(text, multiLine?width:0,0, fontSize, fontColor, strokeColor, bold, underline, useColorInfo,colorCount, colorStarts, colorLengths, colorValues, multiLine?textAnchorH:HAlign.Left, multiLine,richText);
            }
        }
        if(hintText.trim().length()>0) {
            if(hintImage!=null&&hintImage.image!=null) {
            	hintImage.image.release();
            	hintImage.image=null;
            }
            if(hintImage!=null)
                hintImage.release();
            hintImage=null;
            hintImage=Tools.getTextImage(hintText, multiLine?width:0,0, fontSize, fontColor, strokeColor, bold, underline, useColorInfo,colorCount, colorStarts, colorLengths, colorValues, multiLine?textAnchorH:HAlign.Left, multiLine,hintText);
        }
    }

	@Override
	public void drawVerticalKnob(int x, int y, int width, int height,int color) {
		// The knob y arrives in batch-transformed space. Subtracting the batch translation's y
		// makes it local to the widget's drawing.
		GameApp.graphics.batch.getTransformMatrix().getTranslation(tmpVector);
		// remembers the knob position relative to the batch transform; draw() paints the scroll icon there
		pointerY=y-(int)tmpVector.y;
		iconAlpha=height;
		scrollIconAlpha=color;
	}

	/**
	 * Only drops the text image reference; the image itself is not released here.
	 */
	@Override
	protected void release() {
		textImage=null;
	}

	/**
	 * Depends on computeSize having set width, height and the extra offsets. For example, parent x
	 * 100, extraC 10 and a resolved location of 50 give posX 160; with a width of 80 and Middle,
	 * posX becomes 120. Left and Top leave the value unchanged.
	 */
	protected void layoutPosition()
    {
    	int parentPosX;
    	int parentPosY;
    	if(parent==null)
    	{
    		parentPosX=0;
    		parentPosY=0;
    	}
    	else
    	{
    		parentPosX=parent.posX;
    		parentPosY=parent.posY;
    	}
    	int locX=Tools.getCaculateSValues(locationX, locationXUnit, extraE);
    	posX=parentPosX+extraC+locX;
    	int locY=Tools.getCaculateSValues(locationY, locationYUnit, extraF);
        posY=parentPosY+extraD+locY;
        switch(anchorH)
        {
            case Middle:
            	this.posX-=width/2;
            	break;
                case Right:this.posX-=width;break;
        }
        switch(anchorV)
        {
            case Middle:this.posY-=height/2;break;
            case Bottom:this.posY-=height;break;
        }
		
	}
	
	protected void afterLayout2()
	{
	}

	/**
	 * Trims the result and defers it. Applying it in draw keeps setText and the widget action on
	 * the drawing pass.
	 */
	@Override
	public void input(String text) {
		Gdx.app.log("DCINPUT",text);
		pendingInput=true;
		pendingInputText=text.trim();
	}
	
	/**
	 * Resolves the icon offsets against the field size, only when a scroll icon and multi-line
	 * text both exist.
	 */
	protected void updateScrollIcon()
	{
		if(scrollIcon!=null&&text.trim().length()>0&&multiLine)
        {
            iconX=posX+Tools.getCaculateSValues(scrollBarX, scrollBarXType, width);
            iconY=posY+Tools.getCaculateSValues(scrollBarY, scrollBarYType, height);
        }
	}
	
	@Override
	protected void onAttach() {
		// Resets the press state so a press begun before attaching cannot open the dialog
		// afterwards.
		pressed = false;
		pressTime = 0;
		super.onAttach();
	}
	
	/**
	 * The reference size is the screen for a root widget and the parent's size otherwise. extraE
	 * and extraF keep that reference for layoutPosition, and extraC and extraD hold the resolved
	 * offsets.
	 */
	protected void computeSize()
    {
    	if(parent==null)
    	{
    		extraE=ScreenMetrics.screenWidth;
    		extraF=ScreenMetrics.screenHeight;
    	}
    	else
    	{
    		extraE = parent.width;
    		extraF = parent.height;
    	}
    	width=Tools.getCaculateSValues(prefWidth, prefWidthUnit, extraE);
    	height=Tools.getCaculateSValues(prefHeight, prefHeightUnit, extraF);
    	
    	extraC=Tools.getCaculateSValues(offsetX, offsetXUnit, extraE);
    	extraD=Tools.getCaculateSValues(offsetY, offsetYUnit, extraF);
    }
    
    protected void computeLineSpacing()
    {
    	wrapWidth=Tools.getCaculateSValues(lineSpacing, lineSpacingType, width);
    }
    
    /**
     * Integer thumb sizing, done only when the content is taller than the field; otherwise the
     * previous values stay. For example, iconHeight 200, height 100 and contentHeight 400 give
     * thumbHeight 50, raised to iconMinHeight if that is larger. A scrollOffset of -100 gives
     * thumbOffset 200*100/400 = 50.
     */
    protected void computeScrollThumb()
    {
        if(scrollIcon!=null&&text.trim().length()>0&&multiLine)
        {
        	iconWidth=Tools.getCaculateSValues(scrollBarW, scrollBarWType, width);
        	iconHeight=Tools.getCaculateSValues(scrollBarH, scrollBarHType, height);
        	iconMinHeight=Tools.getCaculateSValues(scrollBarMinHeight, scrollBarMinHeightType, height);
            contentHeight=textImage.image.height;
            if(contentHeight>height)
            {
                thumbHeight = (iconHeight * height) / contentHeight;
                
                if(thumbHeight<iconMinHeight)
                {
                    thumbHeight=iconMinHeight;
                }
                thumbOffset = (iconHeight * -scrollOffset) / contentHeight;
            }
        }
    }

	/**
	 * Appends without clearing first. ensureScrollPane calls it only when creating the pane, so
	 * the lists hold a single set.
	 */
	public void saveListeners() {
		if(scrollPane!=null) {
	        Array<EventListener> listeners=scrollPane.getListeners();
	        for(EventListener listener:listeners) {
	        	savedListeners.add(listener);
	        }
	        Array<EventListener> captureListeners=scrollPane.getCaptureListeners();
	        for(EventListener listener:captureListeners) {
	        	savedCaptureListeners.add(listener);
	        }
		}
	}
	
	@Override
	public void onOpen() {
		// Clears every listener on the pane, so it stops reacting to input until onClose restores
		// the saved sets.
		if(scrollPane!=null) {
			scrollPane.clearListeners();
			listenersAttached=false;
		}
	}
	
	@Override
	public void onClose() {
		// Re-adds the saved listeners and capture listeners in their saved order.
		if(scrollPane!=null) {
			for(EventListener listener:savedListeners) {
				scrollPane.addListener(listener);
			}
			for(EventListener listener:savedCaptureListeners) {
				scrollPane.addCaptureListener(listener);
			}
			listenersAttached=true;
		}
	}

	/** Lua EnableInput(true) on the field's panel: opens the text input, as a tap on the field does. */
	public void onShow() {
		openTextInput();
	}

	/** Lua EnableInput(false): closes the platform's input dialog. */
	public void onHide() {
		GameApp.platform.dismissInputDialog();
	}
	
	public String getText() {
		// Returns the plain text, trimmed, without colour markup.
		return text;
	}
}
